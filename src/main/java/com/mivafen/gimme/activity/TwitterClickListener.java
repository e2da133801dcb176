/*
 * Toggles Twitter login from a button: a stored token means the user is logged in and gets a
 * logout confirmation, otherwise the Twitter login screen opens.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class TwitterClickListener implements View.OnClickListener {
	final SNSActivity activity;
	
	TwitterClickListener(SNSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String twitterToken = AppUtil.getTwitterString(activity.rootContext, "pref_twitter_token");
		if (!twitterToken.isEmpty()) {
			
			CustomPopupDialog logoutDlg = new CustomPopupDialog(activity.rootContext);
			logoutDlg.setCancelable(true);
			logoutDlg.setTitle(R.string.t_dialog_twitter_logout);
			logoutDlg.setMessage(R.string.twitter_logout_message);
			// Confirming runs logoutClickListener, which clears the Twitter data and posts the
			// page-update message.
			logoutDlg.setOkButton(android.R.string.ok, activity.logoutClickListener);
			logoutDlg.setCancelButton(android.R.string.cancel, null);
			logoutDlg.show();
		} else {
			Intent intent = new Intent(activity.rootContext, TwitterLoginActivity.class);
			// Request code 1 identifies this result when it comes back to the activity.
			activity.startActivityForResult(intent, 1);
		}
	}

}
