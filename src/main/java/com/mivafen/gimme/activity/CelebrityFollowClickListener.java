/*
 * Click handler that posts code 11 to the celebrity activity's handler. That handler then shows
 * progress and starts a type-110 load with the celebrity parameters.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CelebrityFollowClickListener implements View.OnClickListener {
	final CelebrityMessageHandler	handler;

	CelebrityFollowClickListener(CelebrityMessageHandler owner) {
		this.handler = owner;
	}

	public void onClick(View view) {
		handler.activity.handler.sendEmptyMessage(11);
	}
}
