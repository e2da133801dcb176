/*
 * Runs when the profile-saved dialog closes. It posts message 10 for the reward toast, and marks
 * the name-edit oneshot preference when the nickname input no longer matches the profile's name.
 * It then sets RESULT_OK and leaves through the activity's back-press handling.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivafen.gimme.util.AppUtil;

class ProfileInfoDismissListener implements DialogInterface.OnDismissListener {

	final ProfileInfoHandler handler;
	
	ProfileInfoDismissListener(ProfileInfoHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.sendEmptyMessage(10);
		
		if (!handler.activity.nicknameInput.getText().toString().equals(handler.activity.profile.getName())) {
			AppUtil.markOneshotAction(handler.activity.context, "pref_oneshot_profile_edit_name");
		}
		
		handler.activity.setResult(Activity.RESULT_OK);
		handler.activity.onBackPressed();
	}
}
