/*
 * Performs UI work for ShopRecommendDetailActivity, chosen by Message.what. It handles the alert
 * and network-failure popups, showing and hiding progress, and refreshing activity.adapter.
 * Messages run on the Looper of the thread that created the handler, so other threads can send
 * these codes to have the work done there.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class ShopRecommendDetailHandler extends Handler {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopRecommendDetailActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of the handler
	 */
	ShopRecommendDetailHandler(ShopRecommendDetailActivity activity) {
		this.activity = activity;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	@Override
	public void handleMessage(Message msg) {
		// Codes without a case are ignored.
		switch (msg.what) {
		case 96: { // alert message
			CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			// The network-failure case passes R.string ids to the same setters, so senders put
			// string resource ids in arg1 and arg2.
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
			// Redraws the goods grid, and with it the padded count, after goodsList has changed.
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
