/*
 * Drives the login screen on the handler's thread through integer codes. They turn progress on and
 * off (97/98), fill in the saved user id, validate input, show error and network dialogs, handle
 * auth-token reasons, set the login button's state and finish after success. Validation posts code
 * 3 with its dialog strings in arg1 and arg2 rather than showing a dialog directly.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

class LoginHandler extends Handler {
	final LoginActivity	activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 97: {
				activity.showProgressDialog(activity.context);
				break;
			}
			case 98: {
				activity.dismissProgressDialog();
				break;
			}
			case 1: {
				float scale =
						(float) activity.getResources().getDisplayMetrics().heightPixels
								/ activity.getResources().getDimensionPixelSize(R.dimen.standard_xhdpi_height);

				// Prefills the id field from the MyProfile singleton.
				activity.idInput.setText(MyProfile.getInstance().getUserId());
				break;
			}
			case 2: {
				String inputString = activity.idInput.getText().toString();

				// An invalid email refocuses the id field and reports through code 3. Valid input
				// shows progress before request 119 is sent.
				if (! AppUtil.isValidEmail(inputString)) {
					activity.idInput.requestFocus();

					Message showMsg = new Message();
					showMsg.what = 3;
					showMsg.arg1 = R.string.login_fail_alert_login_title;
					showMsg.arg2 = R.string.login_fail_alert_message_invalid_email;
					this.sendMessage(showMsg);
				} else {
					sendEmptyMessage(97);
					activity.sendRequest(119);
				}
				break;
			}
			case 3: {
				// The password field is cleared every time an error dialog is shown through this
				// code.
				activity.pwInput.setText("");

				CustomPopupDialog dialog;
				dialog = new CustomPopupDialog(activity.context);
				dialog.setTitle(msg.arg1);
				dialog.setMessage(msg.arg2);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
			}
			case 99: {
				CustomPopupDialog dialog;
				dialog = new CustomPopupDialog(activity.context);
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
			}
			case 5: {
				int title_res = 0;
				int message_res = 0;

				// The reason is read before the stored auth validation is cleared, so it is still
				// available here.
				String reason = AppUtil.getAuthTokenInvalid(activity.context);
				AppUtil.clearAuthValidation(activity.context);

				if (reason.equals("REASON_AUTH_TOKEN_INVALID") == true) {
					title_res = R.string.dialog_gimme_invliad_auth_token_title;
					message_res = R.string.dialog_gimme_invliad_auth_token_message;
				} else if (reason.equals("REASON_AUTH_TOKEN_EXPIRED") == true) {
				}

				// A dialog appears only when a title or message was chosen, so a reason that
				// matches no branch shows nothing.
				if (title_res != 0 || message_res != 0) {
					CustomPopupDialog dialog;
					dialog = new CustomPopupDialog(activity.context);
					dialog.setTitle(title_res);
					dialog.setMessage(message_res);
					dialog.setOkButton(android.R.string.ok, null);
					dialog.show();
				}

				break;
			}
			case 6: {
				boolean enabled = false;
				// The button is enabled only when both the id and the password fields are
				// non-empty.
				if (activity.idInput.getText().length() > 0 && activity.pwInput.getText().length() > 0) {
					enabled = true;
				}

				activity.loginButton.setEnabled(enabled);
				break;
			}
			case 4: {
				// With a game login parameter, the result goes back to the caller as RESULT_OK.
				// Otherwise the main screen starts with the pending command. In both cases this
				// activity finishes.
				if (! TextUtils.isEmpty(activity.loginParameter)) {
					Intent intent = new Intent(activity.context, GameAgreeActivity.class);
					intent.putExtra("gimme_game_login_parameter", activity.loginParameter);
					activity.setResult(Activity.RESULT_OK, intent);
				} else {
					Intent intent = new Intent(activity.context, MainActivity.class);
					intent.putExtra("gimme_command", activity.command);
					activity.startActivity(intent);
				}

				activity.finish();
				break;
			}
		}
	}
}
