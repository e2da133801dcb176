/*
 * Drives the reward popup on the main thread: 97 and 98 show and hide progress, 99 warns of
 * network failure, 2 and 4 start reward requests, 3 shows the completion dialog, and 11 refreshes
 * install state.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class RewardHandler extends Handler {
	final RewardPopupActivity activity;
	
	RewardHandler(RewardPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		CustomPopupDialog warnDlg;

		switch (msg.what) {
		case 11:
			activity.refreshInstallState();
			break;

		case 97:
			activity.showProgress();
			break;

		case 98:
			activity.hideProgress();
			break;

		case 99:
			warnDlg = new CustomPopupDialog(activity.rewardDialogContext);
			warnDlg.setTitle(R.string.t_dialog_network_fail);
			warnDlg.setMessage(R.string.network_fail_message);
			warnDlg.setOkButton(android.R.string.ok, null);
			warnDlg.show();
			break;

		case 2:
			// Progress is requested through the queue before the task starts; type 176 is the type
			// RewardTask maps to reward params.
			sendEmptyMessage(97);
			activity.startRewardTask(176);
			break;

		case 4:
			// Type 175 is the type RewardTask builds auth params for.
			sendEmptyMessage(97);
			activity.startRewardTask(175);
			break;

		case 3:
			CustomPopupDialog successDlg = new CustomPopupDialog(activity.rewardDialogContext);
			successDlg.setTitle(R.string.t_complete_reward);
			successDlg.setMessage(activity.getResources().getString(R.string.notice_complete_reward));
			// The cancel-slot button, labelled with the common OK text, just finishes the popup,
			// while the OK slot opens the library through RewardLibraryListener.
			successDlg.setCancelButton(R.string.common_ok, new RewardOkListener(this));
			successDlg.setOkButton(R.string.move_to_library, new RewardLibraryListener(this)); // 소장함으로 이동하기.
			successDlg.show();
			break;
		}
	}

}
