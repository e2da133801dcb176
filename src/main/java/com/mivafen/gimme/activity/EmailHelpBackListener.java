/*
 * Dialog button handler for the "email sent" dialog; it leaves the screen by calling the email
 * help activity's onBackPressed.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class EmailHelpBackListener implements View.OnClickListener {
	
	final EmailHelpHandler handler;

	EmailHelpBackListener(EmailHelpHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		this.handler.activity.onBackPressed();
	}
	
}
