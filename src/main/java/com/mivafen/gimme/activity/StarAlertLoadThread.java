/*
 * Background thread that builds the request parameters for its load type from the star alert
 * activity and hands the type and parameters together to the activity's apiRequester.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class StarAlertLoadThread
extends Thread {

	final StarAlertActivity activity;
	private final int loadType;

	StarAlertLoadThread(final StarAlertActivity activity, final int loadType) {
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
		case 130:
			params = activity.buildAlertParams();
			break;
		case 131:
			params = activity.buildAuthOnlyParams();
			break;
		}
		// Any load type other than 106, 130 or 131 reaches the requester with null params.
		activity.apiRequester.request(loadType, params);
	}

}
