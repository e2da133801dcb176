/*
 * Receives the result of a Facebook request: it hides the progress dialog through the activity's
 * handler and passes the response's graph object and error to the activity.
 */
package com.mivafen.gimme.activity;

import com.facebook.Response;

class FacebookRequestCallback implements com.facebook.Request.Callback {
	final CelebrityMessageDetailActivity activity;

	FacebookRequestCallback(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(Response response) {
		// hide progress
		activity.handler.sendEmptyMessage(98);
		// Message 98 is queued, so the result is shown before the handler hides the progress.
		activity.showFacebookResult(response.getGraphObject(), response.getError());
	}
}
