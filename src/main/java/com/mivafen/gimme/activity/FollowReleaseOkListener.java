/*
 * OK-button listener for MessageHandler's code 13 popup. It posts message 19, which in
 * MessageHandler opens the unfollow confirmation dialog.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class FollowReleaseOkListener implements View.OnClickListener {
	final MessageHandler handler;
	
	FollowReleaseOkListener(MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.activity.handler.sendEmptyMessage(19);
	}
}
