/*
 * Turns message codes into UI work on the compose gift shop screen: error and network dialogs, the
 * gold balance, progress, list refreshes and the gift load. Code 4 posts 97 and starts the gift
 * load with request code 166. Code 3 refreshes both grid adapters, which also re-runs their padded
 * counts and section visibility.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

class GiftShopHandler extends Handler {
	
	final ComposeGiftShopActivity activity;
	
	GiftShopHandler(ComposeGiftShopActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
			
			// error dialog, title and message taken from arg1 / arg2
			case 96:
				
				CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
				// Senders put string resource ids in arg1 and arg2.
				dialog.setTitle(msg.arg1);
				dialog.setMessage(msg.arg2);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
				
			// show gold
			case 1:
				
				activity.goldText.setText(AppUtil.formatNumberWithCommas(MyProfile.getInstance().getGold()));
				
				break;
				
			// show progress
			case 97:
				activity.showProgress(activity.context);
				break;
				
			// load gifts
			case 4:
				
				// The 97 message is only queued, so startGiftLoad runs before the progress
				// indicator appears.
				sendEmptyMessage(97);
				activity.startGiftLoad(166);
				break;
				
			// network failure
			case 99:
				CustomPopupDialog Networkdialog = new CustomPopupDialog(activity.context);
				Networkdialog.setTitle(R.string.t_dialog_network_fail);
				Networkdialog.setMessage(R.string.network_fail_message);
				Networkdialog.setOkButton(android.R.string.ok, null);
				Networkdialog.show();
				break;
				
			// refresh both lists
			case 3:
				
				activity.purchaseAdapter.notifyDataSetChanged();
				activity.recommendAdapter.notifyDataSetChanged();
				break;
				
			// hide progress
			case 98:
				activity.dismissProgress();
				break;
		}
		
	}
}
