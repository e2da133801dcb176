/*
 * Notice dialog OK handler that posts code 10 again, so the main handler shows the next pending
 * notice.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class MainMessageClickListener implements View.OnClickListener {
	final MainHandler	handler;

	MainMessageClickListener(MainHandler owner) {
		this.handler = owner;
	}

	public void onClick(View v) {
		handler.activity.handler.sendEmptyMessage(10);
	}
}
