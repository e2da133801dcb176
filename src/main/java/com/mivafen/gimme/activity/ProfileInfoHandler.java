/*
 * Drives the profile edit screen from message codes posted by its text watchers, dialogs and
 * request code. It fills inputs from the loaded profile, updates length counters and moves focus
 * between birth date fields. It also shows error, network and completion dialogs and starts
 * requests: cases 4 and 7 queue 97, then pass task code 127 or 131 to
 * ProfileInfoActivity.access$500. On completion it queues 98 and attaches
 * ProfileInfoDismissListener, which later posts 10 for the reward toast.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

import java.util.Locale;

class ProfileInfoHandler extends Handler {
	
	final ProfileInfoActivity activity;
	
	ProfileInfoHandler(ProfileInfoActivity activity) {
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
			case 5 :
				CustomPopupDialog resultError = new CustomPopupDialog(activity.context);
				// arg1 is always used as the title here, so senders must put a valid string
				// resource in both arg1 and arg2.
				resultError.setTitle(msg.arg1);
				resultError.setMessage(msg.arg2);
				resultError.setPositiveButton(android.R.string.ok, null);
				resultError.show();
				break;
				
			// profile update complete
			case 6 :
				// Message 98 is queued, so dismissProgress runs after this dialog has been shown.
				sendEmptyMessage(98);
				CustomPopupDialog complete = new CustomPopupDialog(activity.context);
				complete.setTitle(R.string.t_dialog_complete_profile_info);
				complete.setMessage(R.string.profile_info_alert_message_update_complete);
				complete.setPositiveButton(android.R.string.ok, null);
				complete.setOnDismissListener(new ProfileInfoDismissListener(this));
				complete.show();
				break;
				
			case 4 :
				sendEmptyMessage(97);
				ProfileInfoActivity.access$500(activity, 127);
				break;
				
			case 7 :
				sendEmptyMessage(97);
				ProfileInfoActivity.access$500(activity, 131);
				break;
				
			case 97 :
				ProfileInfoActivity.access$600(activity, activity.context);
				break;
			case 98 :
				activity.dismissProgress();
				break;
				
			// fill the inputs from the loaded profile
			case 1 :
				if (activity.profile != null) {
					String gender = activity.profile.getGender();
					// Only the button for the other gender stays enabled: M disables the male
					// button, F the female one, and any other value leaves both enabled.
					activity.maleButton.setEnabled(!gender.equals("M"));
					activity.femaleButton.setEnabled(!gender.equals("F"));
					
					// Dashes become dots so either separator splits into year, month and day. With
					// fewer than three parts the fields fill in order until the index runs out,
					// and the exception is swallowed, leaving the later fields unchanged.
					String birth = activity.profile.getBirth().replaceAll("-", ".");
					if (!TextUtils.isEmpty(birth)) {
						try {
							activity.birthYearInput.setText(birth.split("\\.")[0]);
							activity.birthMonthInput.setText(birth.split("\\.")[1]);
							activity.birthDayInput.setText(birth.split("\\.")[2]);
						} catch (IndexOutOfBoundsException e) {}
					}
					
					activity.nicknameInput.setText(activity.profile.getName());
					activity.commentInput.setText(activity.profile.getIntroduce());
					
					// 12 and 20 are the lengths shown as limits for nickname and comment, and both
					// counters reuse the nickname_length format.
					activity.nicknameLimitedView.setText(activity.getResources().getString(
							R.string.profile_info_nickname_length, activity.nicknameInput.getText().length(), 12));
					activity.commentLimitedView.setText(activity.getResources().getString(
							R.string.profile_info_nickname_length, activity.commentInput.getText().length(), 20));
					
					// The country is named in the app's language: a Locale is built from AppUtil's
					// language code and the profile's country code, then displayed in that same
					// locale.
					Locale locale = new Locale(AppUtil.getLanguageCode(activity.context), activity.profile.getCountry());
					activity.countryView.setText(locale.getDisplayCountry(locale));
					
					// The reward prompt is hidden when the gold was already received or
					// modifyReward is 0. Otherwise it shows the comma-formatted reward.
					if (activity.profile.isAlreadyGotGold() || activity.modifyReward == 0) {
						activity.induceProfileView.setVisibility(View.GONE);
						activity.induceDummyView.setVisibility(View.GONE);
					} else {
						activity.induceProfileView.setVisibility(View.VISIBLE);
						activity.induceProfileTextView.setText(activity.getResources().getString(
								R.string.induce_profile_gold_reward, AppUtil.formatNumberWithCommas((long)activity.modifyReward)));
						activity.induceDummyView.setVisibility(View.VISIBLE);
					}
				}
				break;
				
			// show the default country
			case 8 :
				// This reads the country from the MyProfile singleton rather than from
				// activity.profile.
				Locale locale = new Locale(AppUtil.getLanguageCode(activity.context), MyProfile.getInstance().getCountry());
				activity.countryView.setText(locale.getDisplayCountry(locale));
				break;
				
			// update the length counters
			case 2 :
				activity.nicknameLimitedView.setText(activity.getResources().getString(
						R.string.profile_info_nickname_length, activity.nicknameInput.getText().length(), 12));
				activity.commentLimitedView.setText(activity.getResources().getString(
						R.string.profile_info_nickname_length, activity.commentInput.getText().length(), 20));
				break;
				
			// move focus through the birth date inputs
			case 3 :
				// The year advances after 4 digits. The month advances at 2 characters, or at once
				// when its value is 2 or more, since no month up to 12 starts with 2 to 9. For
				// example, typing 3 jumps to the day, while typing 1 waits for a second digit.
				if (activity.birthYearInput.hasFocus()) {
					if (activity.birthYearInput.getText().length() >= 4) {
						activity.birthMonthInput.requestFocus();
					}
				} else if (activity.birthMonthInput.hasFocus()) {
					if (activity.birthMonthInput.getText().length() >= 2 || 
							(AppUtil.isNumeric(activity.birthMonthInput.getText().toString()) && 
									Integer.parseInt(activity.birthMonthInput.getText().toString()) >= 2)) {
						activity.birthDayInput.requestFocus();
					}
				} else if (activity.birthDayInput.getText().length() >= 2 || 
						(AppUtil.isNumeric(activity.birthDayInput.getText().toString()) && 
								Integer.parseInt(activity.birthDayInput.getText().toString()) >= 4)) {
					AppUtil.hideKeyboard(activity.context, activity.birthYearInput);
				}
				break;
				
			// reward toast
			case 10 :
				// The toast shows only when activity.rewardPending is set, and it names the
				// comma-formatted modifyReward.
				if (activity.rewardPending) {
					Toast.makeText(activity.context, activity.getResources().getString(
							R.string.profile_info_gold_reward_message, AppUtil.formatNumberWithCommas((long)activity.modifyReward)), 
							Toast.LENGTH_LONG).show();
				}
                break;
		}
	}
}
