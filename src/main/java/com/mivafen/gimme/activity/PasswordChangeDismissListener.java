/*
 * When the password-changed dialog closes, by its button or any other way, the activity's
 * back-press handling runs to leave the screen.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class PasswordChangeDismissListener implements DialogInterface.OnDismissListener {

	final PasswordChangeHandler handler;
	
	PasswordChangeDismissListener(PasswordChangeHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.activity.onBackPressed();
	}
}
