/*
 * Drives the registration screen from messages. Code 1 toggles the complete button, 3 validates
 * the form and then starts request 123, and 2 and 6 start requests 111 and 122. Code 4 shows an
 * alert from resource ids in arg1 and arg2, 5 ticks the agreement box, 7 reports completion, and
 * 97, 98 and 99 handle progress and network failure. Validation failures are reported by posting
 * message 4 back to this handler, and code 2, unlike 3 and 6, queues no progress first.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class RegistHandler extends Handler {
	RegistHandler(RegistActivity registactivity) {
		activity = registactivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The button is enabled only when both the id and password fields have at least one
			// character.
			boolean flag = activity.idEdit.getText().length() > 0
					&& activity.pwEdit.getText().length() > 0;
			activity.completeButton.setEnabled(flag);
			return;

		case 2:
			activity.startRequest(111);
			return;

		case 3:
			// Checks run in order and stop at the first failure: email format, then a password of
			// at least 6 characters, then agreement. For example, a valid email with a 5-character
			// password clears the password field, focuses it and reports the short password.
			if (!AppUtil.isValidEmail(activity.idEdit.getText().toString())) {
				activity.idEdit.requestFocus();
				Message msg1 = new Message();
				msg1.what = 4;
				msg1.arg1 = R.string.login_fail_alert_regist_title;
				msg1.arg2 = R.string.login_fail_alert_message_invalid_email;
				sendMessage(msg1);
			} else if (activity.pwEdit.getText().length() < 6) {
				activity.pwEdit.setText("");
				activity.pwEdit.requestFocus();
				Message msg1 = new Message();
				msg1.what = 4;
				msg1.arg1 = R.string.login_fail_alert_regist_title;
				msg1.arg2 = R.string.password_change_alert_message_length_short;
				sendMessage(msg1);
			} else if (!activity.agreeCheckBox.isChecked()) {
				Message msg1 = new Message();
				msg1.what = 4;
				msg1.arg1 = R.string.login_fail_alert_regist_title;
				msg1.arg2 = R.string.login_fail_alert_message_agree_trems;
				sendMessage(msg1);
			} else {
				// Only when all three checks pass is progress queued and request 123 started.
				sendEmptyMessage(97);
				activity.startRequest(123);
			}
			return;

		case 4:
			CustomPopupDialog custompopupdialog = new CustomPopupDialog(activity.activityContext);
			custompopupdialog.setTitle(msg.arg1);
			custompopupdialog.setMessage(msg.arg2);
			custompopupdialog.setPositiveButton(android.R.string.ok, null);
			custompopupdialog.show();
			return;

		case 5:
			activity.agreeCheckBox.setChecked(true);
			return;

		case 6:
			sendEmptyMessage(97);
			activity.startRequest(122);
			return;

		case 7:
			CustomPopupDialog custompopupdialog1 = new CustomPopupDialog(activity.activityContext);
			custompopupdialog1.setTitle(R.string.t_dialog_complete_regist);
			custompopupdialog1.setMessage(R.string.regist_complete_message);
			// OK hands off to LoginButtonListener, which is built with this handler.
			custompopupdialog1.setPositiveButton(android.R.string.ok, new LoginButtonListener(this));
			custompopupdialog1.show();
			return;

		case 97:
			activity.showProgress(activity.activityContext);
			return;

		case 98:
			activity.dismissProgressDialog();
			return;

		case 99:
			CustomPopupDialog custompopupdialog2 = new CustomPopupDialog(activity.activityContext);
			custompopupdialog2.setTitle(R.string.t_dialog_network_fail);
			custompopupdialog2.setMessage(R.string.network_fail_message);
			custompopupdialog2.setPositiveButton(android.R.string.ok, null);
			custompopupdialog2.show();
			return;
		}
	}

	final RegistActivity activity;
}
