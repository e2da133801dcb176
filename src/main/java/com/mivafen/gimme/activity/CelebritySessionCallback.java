/*
 * Forwards every Facebook Session status change unchanged to the activity's
 * onFacebookSessionState, so all session handling stays on the activity.
 */
package com.mivafen.gimme.activity;

import com.facebook.Session;
import com.facebook.SessionState;

class CelebritySessionCallback implements Session.StatusCallback {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebritySessionCallback(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		celebrityMessageDetailYoutubeActivity.onFacebookSessionState(session, state, exception);
	}
}
