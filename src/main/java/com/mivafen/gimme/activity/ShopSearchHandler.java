/*
 * Performs UI work for ShopSearchActivity, chosen by Message.what. It starts a search, shows alert
 * or network-failure popups, toggles progress, and refreshes the result grid together with its
 * count label.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

/**
 * Search handler.
 */
class ShopSearchHandler extends Handler {

	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopSearchActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	ShopSearchHandler(ShopSearchActivity activity) {
		this.activity = activity;
	}
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: // search
			// The progress message is queued on this same handler and runs only after this message
			// returns, because one handler processes one message at a time.
			sendEmptyMessage(97);
			// load search data
			activity.startDelayedSearch(157);
			break;
			
		case 96: { // alert message
			CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			// As in the network case, arg1 and arg2 are used as string resource ids for the title
			// and message.
			dialog.setTitle(msg.arg1);
			dialog.setMessage(msg.arg2);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
			break;
		}
		case 99: { // network failure
			CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			dialog.setTitle(R.string.t_dialog_network_fail);
			dialog.setMessage(R.string.network_fail_message);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
			break;
		}
		case 97: // show progress
			activity.showProgress(activity.context);
			break;
		case 98: // hide progress
			activity.hideProgress();
			break;
		case 3: // update adapter
			activity.adapter.notifyDataSetChanged();
			
			// The label is optional in the layout, so it is updated only when present.
			if (activity.searchResult != null) {
				// The count comes from searchedGoods.size(), not from the adapter's padded even
				// count.
				String result = AppUtil.formatNumberWithCommas(activity.searchedGoods.size());
				activity.searchResult.setText(activity.getResources().getString(R.string.shop_search_result, result));
			}
			
			break;
		}
	}

}
