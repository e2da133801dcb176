/*
 * Dialog button handler: it sets the activity's resumeSkipped flag, posts message 97 to the
 * activity's handler, and reloads celebrities with load type 110 when retry is set or 109 when it
 * is not.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class DialogActionListener implements View.OnClickListener {
	
	final CategoryAdapter owner;
	private final boolean retry;

	DialogActionListener(CategoryAdapter adapter, boolean retry) {
		this.owner = adapter;
		this.retry = retry;
	}

	@Override
	public void onClick(View v) {
		this.owner.activity.resumeSkipped = true;
		this.owner.activity.handler.sendEmptyMessage(97);
		if(this.retry) {
			this.owner.activity.loadCelebrities(110);
		} else {
			this.owner.activity.loadCelebrities(109);
		}
	}
	
}
