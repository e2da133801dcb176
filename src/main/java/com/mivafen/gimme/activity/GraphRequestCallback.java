/*
 * Facebook Graph request callback. It posts message 98, on which MessageHandler hides progress,
 * then shows the result dialog built from the response's graph object and error.
 */
package com.mivafen.gimme.activity;

import com.facebook.Request;
import com.facebook.Response;

class GraphRequestCallback implements Request.Callback {
	final CelebrityMessageDetailYoutubeActivity activity;
	
	GraphRequestCallback(CelebrityMessageDetailYoutubeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(Response response) {
		activity.handler.sendEmptyMessage(98);
		activity.showPostResultDialog(response.getGraphObject(), response.getError());
	}	
}
