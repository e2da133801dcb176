/*
 * Dialog OK handler that posts code 10, which opens the second, final confirmation dialog in the
 * celebrity message handler.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CelebrityUnfollowClickListener implements View.OnClickListener {
	final CelebrityMessageHandler	handler;

	CelebrityUnfollowClickListener(CelebrityMessageHandler owner) {
		this.handler = owner;
	}

	public void onClick(View view) {
		handler.activity.handler.sendEmptyMessage(10);
	}
}
