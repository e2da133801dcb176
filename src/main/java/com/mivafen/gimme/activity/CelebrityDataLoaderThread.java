/*
 * Builds the arguments for one request type on a separate thread and hands them to the activity's
 * networkRequester. Codes 109 and 110 share one argument builder, and an unknown code is sent with
 * a null argument list.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class CelebrityDataLoaderThread extends Thread {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;
	/**
	 * Fixed at construction; it selects the argument builder and is passed unchanged to request().
	 */
	private final int listType;

	CelebrityDataLoaderThread(CelebrityMessageDetailYoutubeActivity activity, int type) {
		celebrityMessageDetailYoutubeActivity = activity;
		listType = type;
	}

	@Override
	public void run() {
		ArrayList result = null;
		switch (listType) {
			case 106:
				result = celebrityMessageDetailYoutubeActivity.getAuthParams();
				break;
			case 109:
			case 110:
				result = celebrityMessageDetailYoutubeActivity.getCelebrityAuthParams();
				break;
			case 117:
				result = celebrityMessageDetailYoutubeActivity.getIdParams();
				break;
			case 131:
				result = celebrityMessageDetailYoutubeActivity.getTokenParams();
				break;
			case 138:
				result = celebrityMessageDetailYoutubeActivity.getTranslateParams();
				break;
			case 139:
				result = celebrityMessageDetailYoutubeActivity.getMessageDetailParams();
				break;
			default:
				break;
		}

		// Runs on this worker thread after the builder returns, so both the building and the
		// request happen off the caller's thread.
		celebrityMessageDetailYoutubeActivity.networkRequester.request(listType, result);
	}
}
