/*
 * Turns integer message codes into UI work for the celebrity shop screen: dialogs, progress, the
 * title and gold header, list refreshes, request starts and a first-visit guide. It runs on the
 * looper of the thread that created it. Load codes 2 and 3 post 97 to show progress, then call
 * activity.startRequest with 145 or 128; nothing here hides that progress except a separate 98
 * message.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

class ComposeCelebrityShopHandler extends Handler {

	final ComposeCelebrityShopActivity activity;
	
	ComposeCelebrityShopHandler(ComposeCelebrityShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		// network failure
		case 99:
		{
			CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			dialog.setTitle(R.string.t_dialog_network_fail);
			dialog.setMessage(R.string.network_fail_message);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
			break;
		}
		// error dialog, title and message taken from arg1 / arg2
		case 96:
		{
			CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			// Senders must put string resource ids in arg1 and arg2, since they go straight to
			// setTitle and setMessage.
			dialog.setTitle(msg.arg1);
			dialog.setMessage(msg.arg2);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
			break;
		}
		// show title and gold
		case 1:
			
			// activity.celebrityInfo must already be set when message 1 arrives, because its
			// localized name is read here.
			activity.titleView.setText(activity.getResources().getString(R.string.shop_star_detail_title_name, activity.celebrityInfo.getLocalizedName()));
			activity.goldView.setText(AppUtil.formatNumberWithCommas(MyProfile.getInstance().getGold()));
			break;
			
		// show progress
		case 97:
			
			activity.showProgress(activity.context);
			break;
			
		// hide progress
		case 98:
			
			activity.hideProgress();
			break;
			
		// load celebrity items
		case 2:
			
			// The 97 message is only queued, so startRequest runs before the progress indicator
			// actually appears.
			sendEmptyMessage(97);
			activity.startRequest(145);
			break;
			
		// load user items
		case 3:
			
			sendEmptyMessage(97);
			activity.startRequest(128);
			break;
			
		// refresh list
		case 4:
			
			activity.adapter.notifyDataSetChanged();
			break;
			
		// the star shop's help guide, on the first visit only
		case 5:
			
			// The flag is marked right after the guide is started, so closing the guide at once
			// still counts as having seen it.
			if (!AppUtil.isOneshotActionDone(activity.context, "pref_oneshot_shop_star_help_guide")) {
				activity.startActivity(new Intent(activity.context, ShopStarDetailHelpGuideActivity.class));
				AppUtil.markOneshotAction(activity.context, "pref_oneshot_shop_star_help_guide");
			}
			break;
		}
		
	}
}
