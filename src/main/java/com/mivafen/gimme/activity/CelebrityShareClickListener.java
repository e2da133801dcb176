/*
 * On click, builds a new UrlRouter on the activity's context and passes it the displayed message's
 * link, leaving it to the router to decide how that URL is opened.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.UrlRouter;

class CelebrityShareClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityShareClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		UrlRouter router = new UrlRouter(celebrityMessageDetailYoutubeActivity.context, false);
		router.handleUrl(celebrityMessageDetailYoutubeActivity.getDisplayedMessage().getLink());
	}
}
