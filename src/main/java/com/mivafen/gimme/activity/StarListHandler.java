/*
 * Main-thread handler for the star list. Message 3 switches to the tab in arg1, and message 2
 * starts worker 110 or 109 for the selected celebrity. Message 52 starts worker 106. Messages 91,
 * 92 and 93 show progress, hide it, or show the network failure popup.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CodeManager;

class StarListHandler
extends Handler {

	final StarListActivity activity;

	StarListHandler(final StarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 3: {
			activity.tabHost.setCurrentTab(msg.arg1);
		}
			break;
		case 2: {
			// With no selected celebrity, message 2 does nothing. If CodeManager already holds the
			// celebrity's code, worker 110 runs; otherwise worker 109 runs.
			if (activity.selectedCelebrity != null) {
				activity.handler.sendEmptyMessage(91);
				if (CodeManager.getInstance().containsCode(activity.selectedCelebrity.getCode())) {
					activity.startWorker(110);
				} else {
					activity.startWorker(109);
				}
			}
		}
			break;
		case 52: {
			activity.handler.sendEmptyMessage(91);
			activity.startWorker(106);
		}
			break;
		case 91:
			activity.showProgress();
			break;
		case 92:
			activity.hideProgress();
			break;
		case 93: {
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
