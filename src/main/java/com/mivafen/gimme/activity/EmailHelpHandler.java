/*
 * Carries out the email help screen's UI steps, chosen by message number. Message 1 turns the send
 * button on or off. Message 2 checks the email and either posts 3 or shows an alert. Message 3
 * queues progress and starts task 118. Message 4 shows the sent dialog. Messages 97, 98 and 99
 * show progress, hide it, and report a network failure.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class EmailHelpHandler extends Handler {
	
	final EmailHelpActivity activity;

	EmailHelpHandler(EmailHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// 전송 버튼 활성화/비활성화
				activity.sendButton.setEnabled(!activity.emailInput.getText().toString().isEmpty() && !activity.contentInput.getText().toString().isEmpty());
				break;

			case 2:
				// email 유효성 확인
				if (AppUtil.isValidEmail(activity.emailInput.getText().toString())) {
					this.sendEmptyMessage(3);

				} else {
					CustomPopupDialog d_valid = new CustomPopupDialog(activity.activityContext);
					d_valid.setMessage(R.string.login_fail_alert_message_invalid_email);
					d_valid.setOkButton(android.R.string.ok, new EmailHelpFocusListener(this));
					d_valid.show();
				}
				break;

			case 3:
				// 메일 전송 요청
				this.sendEmptyMessage(97);
				activity.startTask(118);
				break;

			case 4:
				CustomPopupDialog d_success_email = new CustomPopupDialog(activity.activityContext);
				d_success_email.setTitle(R.string.t_dialog_complete_send_email);
				d_success_email.setMessage(R.string.email_send_complete_message);
				d_success_email.setOkButton(android.R.string.ok, new EmailHelpBackListener(this));
				d_success_email.show();
				break;

			case 97:
				activity.showProgress(activity.activityContext);
				break;

			case 98:
				activity.dismissProgress();
				break;

			case 99:
				CustomPopupDialog d = new CustomPopupDialog(activity.activityContext);
				d.setTitle(R.string.t_dialog_network_fail);
				d.setMessage(R.string.network_fail_message);
				d.setOkButton(android.R.string.ok, null);
				d.show();
				break;

			default:
				break;
		}
	}

}
