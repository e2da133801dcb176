/*
 * Reacts to every Facebook session state change, including failures reported through exception, by
 * posting message 3 so the activity's handler updates the page.
 */
package com.mivafen.gimme.activity;

import com.facebook.Session;
import com.facebook.SessionState;

// Facebook 로그인 CallBack관련
class SessionCallback implements Session.StatusCallback  {
	final SNSActivity activity;
	
	SessionCallback(SNSActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		activity.handler.sendEmptyMessage(3);
	}
}
