/*
 * Click listener that routes the current message's link through UrlRouter, built with the activity
 * context and its flag set to false.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.UrlRouter;

class ShareClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	
	ShareClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		UrlRouter router = new UrlRouter(activity.context, false);
		router.handleUrl(activity.getCurrentMessage().getLink());
	}
}
