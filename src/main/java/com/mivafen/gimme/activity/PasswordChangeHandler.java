/*
 * Carries out the password change screen's UI steps on the handler's thread, keyed by message
 * code. It shows network, error and completion dialogs, starts requests, toggles progress and
 * gates the complete button. Cases 3 and 4 queue message 97, then pass task code 132 or 111 to
 * PasswordChangeActivity.access$500. The completion dialog's dismiss listener leaves the screen.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class PasswordChangeHandler extends Handler {

	final PasswordChangeActivity activity;
	
	PasswordChangeHandler(PasswordChangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// network failure
			case 99 :
				CustomPopupDialog networkFailed = new CustomPopupDialog(activity.context);
				networkFailed.setTitle(R.string.t_dialog_network_fail);
				networkFailed.setMessage(R.string.network_fail_message);
				networkFailed.setPositiveButton(android.R.string.ok, null);
				networkFailed.show();
				break;
			// result error: arg1 = title, arg2 = message
			case 2 :
				CustomPopupDialog resultError = new CustomPopupDialog(activity.context);
				// An arg1 of zero means no title resource, so the title is left unset; arg2 must
				// always be a message resource.
				if (msg.arg1 != 0) {
					resultError.setTitle(msg.arg1);
				}
				resultError.setMessage(msg.arg2);
				resultError.setPositiveButton(android.R.string.ok, null);
				resultError.show();
				break;
				
			// password changed
			case 5 :
				CustomPopupDialog complete = new CustomPopupDialog(activity.context);
				complete.setMessage(R.string.password_change_alert_message_complete_password_changed);
				complete.setPositiveButton(android.R.string.ok, null);
				complete.setOnDismissListener(new PasswordChangeDismissListener(this));
				complete.show();
				break;
				
			// request the password change
			case 3 :
				// Message 97 is only queued, so it is handled after access$500 returns and this
				// message finishes.
				sendEmptyMessage(97);
				PasswordChangeActivity.access$500(activity, 132);
				break;
				
			case 4 :
				sendEmptyMessage(97);
				PasswordChangeActivity.access$500(activity, 111);
				break;
				
			case 97 :
				PasswordChangeActivity.access$600(activity, activity.context);
				break;
			case 98 :
				activity.dismissProgress();
				break;
				
			// enable the complete button only when all inputs are filled
			case 1 :
				// Every one of the three password fields needs at least one character. For
				// example, old and new filled but the retyped one empty keeps the button disabled.
				boolean button = true;
				if (activity.oldPasswordInput.getText().length() <= 0 || activity.newPasswordInput.getText().length() <= 0 
						|| activity.reNewPasswordInput.getText().length() <= 0) {
					button = false;
				}
				activity.completeButton.setEnabled(button);
				break;
		}
	}
}
