/*
 * Closes the activity's session on click; FacebookClickListener uses it as the OK action of its
 * logout dialog.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class InstagramClickListener implements View.OnClickListener {
	final SNSActivity activity;
	
	InstagramClickListener(SNSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeSession();
	}

}
