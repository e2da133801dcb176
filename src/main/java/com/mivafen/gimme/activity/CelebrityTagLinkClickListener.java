/*
 * Passes the clicked view's tag to the activity's launchGame; the tag must be a String or null.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CelebrityTagLinkClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityTagLinkClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		celebrityMessageDetailYoutubeActivity.launchGame((String) v.getTag());
	}
}
