/*
 * Toggles the Facebook login from a button: when the active session is open the user is asked to
 * confirm logout, otherwise the activity opens a session.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.facebook.Session;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class FacebookClickListener implements View.OnClickListener {
	final SNSActivity activity;
	
	FacebookClickListener(SNSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Session session = Session.getActiveSession();
		// When already logged in, OK runs the activity's instagramClickListener, which calls
		// closeSession, and cancel only dismisses the dialog.
		if (session.isOpened()) {
			
			CustomPopupDialog logoutDlg = new CustomPopupDialog(activity.rootContext);
			logoutDlg.setCancelable(true);
			logoutDlg.setTitle(R.string.t_dialog_facebook_logout);
			logoutDlg.setMessage(R.string.facebook_logout_message);
			logoutDlg.setOkButton(android.R.string.ok, activity.instagramClickListener);
			logoutDlg.setCancelButton(android.R.string.cancel, null);
			logoutDlg.show();
		} else {
			activity.openSession();
		}
	}

}
