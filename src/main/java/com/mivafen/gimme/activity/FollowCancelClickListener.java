/*
 * OK handler of the follow-release dialog (message 19); it posts 20, which shows progress and
 * loads type 110.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class FollowCancelClickListener implements View.OnClickListener {
	final MessageDetailHandler handler;

	FollowCancelClickListener(MessageDetailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.handler.sendEmptyMessage(20);
	}
}
