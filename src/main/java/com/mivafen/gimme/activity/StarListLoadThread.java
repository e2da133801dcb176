/*
 * Background thread that picks the star list activity's parameter builder by load type and sends
 * the request through the activity's apiRequester.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class StarListLoadThread
extends Thread {

	final StarListActivity activity;
	private final int loadType;

	StarListLoadThread(final StarListActivity activity, final int loadType) {
		this.activity = activity;
		this.loadType = loadType;
	}

	@Override
	public void run() {
		ArrayList params = null;
		switch (loadType) {
		case 106:
			params = activity.buildAuthParams();
			break;
		case 109:
		// Load types 109 and 110 share one parameter builder; any other unlisted type sends null
		// params.
		case 110:
			params = activity.buildCelebrityParams();
			break;
		}
		activity.apiRequester.request(loadType, params);
	}

}
