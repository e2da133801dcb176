/*
 * When the dialog closes, calls onBackPressed on the profile activity, going through its back
 * handling rather than calling finish directly.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class ProfilePopupDismissListener
implements android.content.DialogInterface.OnDismissListener {
	ProfilePopupDismissListener(ProfilePopupHandler profilepopuphandler) {
		handler = profilepopuphandler;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		handler.activity.onBackPressed();
	}
	
	final ProfilePopupHandler handler;
}
