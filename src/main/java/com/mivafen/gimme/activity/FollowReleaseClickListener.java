/*
 * OK handler of the cancel-gimme dialog (message 13); it posts 19 to ask for a second
 * confirmation.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class FollowReleaseClickListener implements View.OnClickListener {
	final MessageDetailHandler handler;

	FollowReleaseClickListener(MessageDetailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.handler.sendEmptyMessage(19);

	}
}
