/*
 * OK-button listener for the follow-cancel popup. It reaches the activity through the outer
 * listener and posts message 31 to the activity's handler.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class FollowCancelConfirmListener implements View.OnClickListener {
	final FollowCancelClickListener2 handler;
	
	FollowCancelConfirmListener(FollowCancelClickListener2 handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.activity.handler.sendEmptyMessage(31);
	}
}
