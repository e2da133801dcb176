/*
 * Handles the social login screen's UI messages: 97 and 98 show and hide progress, 99 shows a
 * network-failure dialog, and 3 syncs the Facebook and Twitter buttons with the login state.
 * SessionCallback and LogoutClickListener post message 3 after a login change.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.facebook.Session;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class SnsHandler extends Handler {
	final SNSActivity activity;
	
	SnsHandler(SNSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 97:
			activity.showProgress(activity.rootContext);
			break;

		case 98:
			activity.hideProgress();
			break;

		case 99:
			CustomPopupDialog warnDlg = new CustomPopupDialog(activity.rootContext);
			warnDlg.setTitle(R.string.t_dialog_network_fail);
			warnDlg.setMessage(R.string.network_fail_message);
			warnDlg.setOkButton(android.R.string.ok, null);
			warnDlg.show();
			break;

		case 3:
			// page update
			Session session = Session.getActiveSession();

			// A button is selected while its account is logged in: an open Facebook session, or a
			// non-empty stored Twitter token.
			activity.facebookButton.setSelected(session.isOpened());

			String token = AppUtil.getTwitterString(activity.rootContext, "pref_twitter_token");
			activity.twitterButton.setSelected(!token.isEmpty());

			break;
		}
	}

}
