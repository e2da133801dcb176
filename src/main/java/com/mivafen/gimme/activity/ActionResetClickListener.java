/*
 * Click listener that sets the activity's pending post action back to NONE, so no status update
 * stays queued.
 */
package com.mivafen.gimme.activity;

import android.view.View;

// Resets the pending action
class ActionResetClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity activity;
	
	ActionResetClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.pendingAction = PostAction.NONE;
	}
}
