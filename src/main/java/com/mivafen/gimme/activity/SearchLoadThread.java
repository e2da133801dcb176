/*
 * Issues one search-screen API request on a background thread, with params built by type: auth for
 * 106, celebrity for 109 and 110, search for 167.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class SearchLoadThread extends Thread {
	final SearchActivity activity;
	private final int type;
	
	SearchLoadThread(SearchActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ArrayList params = null;

		switch (type) {
		case 106:
			params = activity.buildAuthParams();
			break;

		case 109:
		case 110:
			params = activity.buildCelebrityParams();
			break;

		case 167:
			params = activity.buildSearchParams();
			break;
		}

		// Unlisted types go out with null params.
		activity.apiManager.request(type, params);
	}
}
