/*
 * Clears the detail activity's pending action back to NONE when the view is clicked.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class ResetAlertClickListener implements android.view.View.OnClickListener {
	final CelebrityMessageDetailActivity activity;

	ResetAlertClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingAction = PendingAction.NONE;
	}
}
