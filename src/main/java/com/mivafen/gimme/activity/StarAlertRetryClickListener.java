/*
 * Retry click handler that sets the entire-push flag as pending and then posts message 4, which in
 * StarAlertHandler shows progress and starts worker 130.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class StarAlertRetryClickListener
implements View.OnClickListener {

	final StarAlertActivity activity;

	StarAlertRetryClickListener(final StarAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.entireFlagPending = true;
		activity.handler.sendEmptyMessage(4);
	}

}
