/*
 * Carries out the find-account screen's UI steps, chosen by message number. Message 1 enables each
 * find button only while its field holds a valid email. Messages 3 and 4 hide the keyboard, queue
 * progress and start task 123 or 125. Message 5 opens the result screen with searchType and
 * searchValue. Message 2 shows a failure dialog whose text comes from the message. Messages 97, 98
 * and 99 handle progress and network failure.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class FindAccountHandler extends Handler {
	
	final FindAccountActivity activity;

	FindAccountHandler(FindAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.findEmailButton.setEnabled(AppUtil.isValidEmail(activity.emailInput.getText().toString()));
				// The password button uses the same email check, applied to passwordInput.
				activity.findPasswordButton.setEnabled(AppUtil.isValidEmail(activity.passwordInput.getText().toString()));
				break;

			case 3:
				AppUtil.hideKeyboard(activity.activityContext, activity.emailInput);
				
				// 계정 찾기 요청
				this.sendEmptyMessage(97);
				activity.startTask(123);
				break;

			case 4:
				AppUtil.hideKeyboard(activity.activityContext, activity.emailInput);

				// 비밀번호 재설정을 위한 메일 요청
				this.sendEmptyMessage(97);
				activity.startTask(125);
				break;

			case 5:
				Intent result = new Intent(activity.activityContext, FindAccountResultActivity.class);
				result.putExtra("search_result_type", activity.searchType);
				result.putExtra("search_result", activity.searchValue);
				activity.startActivity(result);
				activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
				break;

			case 2:
				CustomPopupDialog d_find_fail = new CustomPopupDialog(activity.activityContext);
				// arg1 and arg2 must carry string resource ids for the title and message; whoever
				// posts message 2 chooses them.
				d_find_fail.setTitle(msg.arg1);
				d_find_fail.setMessage(msg.arg2);
				d_find_fail.setOkButton(android.R.string.ok, null);
				d_find_fail.show();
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
