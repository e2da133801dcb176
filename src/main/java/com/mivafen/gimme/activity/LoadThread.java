package com.mivafen.gimme.activity;

import java.util.ArrayList;

/**
 * Runs one load request off the UI thread. Each loadType picks its parameter builder, and the
 * params go to requestManager.request.
 */
class LoadThread extends Thread {
	final CelebrityMessageDetailActivity activity;
	
	private final int loadType;
	
	LoadThread(CelebrityMessageDetailActivity activity, int loadType) {
		this.activity = activity;
		this.loadType = loadType;
	}

	@Override
	public void run() {
		ArrayList params = null;
		
		// Build the request parameters for the given request type
		switch(loadType) {
		case 106:
			params = activity.getAuthParams();
			break;
		// Types 109 and 110 both use the celebrity parameters.
		case 109:
		case 110:
			params = activity.getCelebrityParams();
			break;
		case 117:
			params = activity.buildIdParams();
			break;
		case 131:
			params = activity.buildAuthParams();
			break;
		case 138:
			params = activity.buildTranslateParams();
			break;	
		case 139:
			params = activity.buildMessageInfoParams();
			break;
		}
		// Any type not listed reaches here with null params, and the call is still made.
		activity.requestManager.request(loadType, params);
	}
}
