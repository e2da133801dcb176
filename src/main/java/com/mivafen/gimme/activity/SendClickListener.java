/*
 * On click, posts an empty message with what value 15 to the handler of the activity reached
 * through the field named activity, which holds a CelebrityDetailHandler.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	SendClickListener(CelebrityDetailHandler celebritydetailhandler) {
		activity = celebritydetailhandler;
	}

	public void onClick(View view) {
		activity.activity.handler.sendEmptyMessage(15);
	}

	final CelebrityDetailHandler activity;
}
