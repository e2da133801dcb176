/*
 * Dialog button handler for the invalid-email alert; it moves input focus back to the activity's
 * email field.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class EmailHelpFocusListener implements View.OnClickListener {
	
	final EmailHelpHandler handler;

	EmailHelpFocusListener(EmailHelpHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		this.handler.activity.emailInput.requestFocus();
	}
	
}
