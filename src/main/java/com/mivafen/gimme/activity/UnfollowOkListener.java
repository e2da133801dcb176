/*
 * OK-button listener for MessageHandler's unfollow popup. It posts message 20, on which
 * MessageHandler shows progress and starts task 110.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class UnfollowOkListener implements View.OnClickListener {
	final MessageHandler handler;
	
	UnfollowOkListener(MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.activity.handler.sendEmptyMessage(20);
	}
}
