/*
 * Background thread that asks the timeline activity for the parameter list matching its load type
 * and passes the type and parameters to the activity's sender. Each type maps to one builder, and
 * types 109 and 110 share the celebrity code builder.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class TimelineLoadThread
extends Thread {

	final TimelineListActivity activity;
	private final int loadType;

	TimelineLoadThread(final TimelineListActivity activity, final int loadType) {
		this.activity = activity;
		this.loadType = loadType;
	}

	@Override
	public void run() {
		ArrayList params = null;
		switch (loadType) {
		case 106:
			params = activity.buildAuthParamsForLoad();
			break;
		case 105:
			params = activity.buildCreatedAtParams();
			break;
		case 117:
			params = activity.buildMessageParams();
			break;
		case 131:
			params = activity.buildAuthParams();
			break;
		case 109:
		case 110:
			params = activity.buildCelebrityCodeParams();
			break;
		case 170:
			params = activity.buildAuthParamsForPoll();
			break;
		case 150:
			params = activity.buildLanguageParams();
			break;
		case 116:
			params = activity.buildAuthParamsForAck();
			break;
		}
		// Unlisted types are requested with null params.
		activity.sender.request(loadType, params);
	}

}
