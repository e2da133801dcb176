/*
 * Forwards each Facebook session state change, with any exception, unchanged to the detail
 * activity.
 */
package com.mivafen.gimme.activity;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements com.facebook.Session.StatusCallback {
	final CelebrityMessageDetailActivity activity;

	FacebookSessionCallback(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		activity.onFacebookSessionState(session, state, exception);
	}
}
