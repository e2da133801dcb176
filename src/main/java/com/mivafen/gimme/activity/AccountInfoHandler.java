/*
 * Handler that turns numbered messages into UI work on an AccountInfoActivity. Message 1 copies
 * the loaded account's user id into the find-password input. Message 2 queues message 97 and then
 * calls fetchAccountInfo(131). Messages 97 and 98 show and dismiss the progress dialog, and 99
 * pops a network-failure dialog with an OK button.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class AccountInfoHandler extends Handler {
	
	final AccountInfoActivity activity;

	AccountInfoHandler(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Message 1 does nothing until the activity's accountInfo has been set.
			if (activity.accountInfo != null) {
				activity.findPasswordInput.setText(activity.accountInfo.getUserId());
				activity.accountInfo.getMobileNumber();
				activity.accountInfo.getMobileNumber().replaceAll(".", "");
				activity.accountInfo.getMobileNumber().replaceAll("-", "");
			}
			break;

		case 2:
			// Message 97 is only queued, so the progress dialog appears after fetchAccountInfo has
			// returned and this message is done.
			sendEmptyMessage(97);
			activity.fetchAccountInfo(131);
			break;

		case 97:
			activity.showProgressDialog(activity.context);
			break;

		case 98:
			activity.dismissProgressDialog();
			break;

		case 99:
			CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			dialog.setTitle(R.string.t_dialog_network_fail);
			dialog.setMessage(R.string.network_fail_message);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
		}
	}
}
