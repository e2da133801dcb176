/*
 * Main-thread message handler for the star alert screen. Message 1 syncs the two master alert
 * buttons and the dimming overlay, and message 2 redraws the list. Messages 3, 4 and 5 first post
 * 97 to show progress, then start worker 104, 130 or 131. Message 98 hides progress and message 99
 * shows the network failure popup.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class StarAlertHandler
extends Handler {

	final StarAlertActivity activity;

	StarAlertHandler(final StarAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			activity.allAlertButton.setSelected(AppUtil.isPushAlertEnabled(activity.context));
			activity.allAlertRezokButton.setSelected(activity.alertSettings.isPushEntireOn());
			// The dimming overlay is visible only when entire push is off and at least one
			// celebrity is listed.
			activity.dimmingView.setVisibility(
				activity.alertSettings.isPushEntireOn() || activity.celebrities.size() <= 0 ? View.GONE : View.VISIBLE);
			break;
		case 2:
			activity.adapter.notifyDataSetChanged();
			break;
		case 3: {
			// Message 97 is queued rather than handled here, so the progress display runs after
			// this message returns.
			sendEmptyMessage(97);
			activity.startWorker(104);
		}
			break;
		case 4: {
			sendEmptyMessage(97);
			activity.startWorker(130);
		}
			break;
		case 5: {
			sendEmptyMessage(97);
			activity.startWorker(131);
		}
			break;
		case 97:
			activity.showProgress(activity.context);
			break;
		case 98:
			activity.hideProgress();
			break;
		case 99: {
			final CustomPopupDialog networkFailPopup = new CustomPopupDialog(activity.context);
			networkFailPopup.setTitle(R.string.t_dialog_network_fail);
			networkFailPopup.setMessage(R.string.network_fail_message);
			networkFailPopup.setOkButton(android.R.string.ok, null);
			networkFailPopup.show();
		}
			break;
		}
	}


}
