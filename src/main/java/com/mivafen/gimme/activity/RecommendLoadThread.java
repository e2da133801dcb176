/*
 * Sends one recommend request through the activity's requester on a separate thread. Only request
 * type 171 builds its parameters with buildRequestParams; every other type is sent with null
 * parameters.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class RecommendLoadThread extends Thread {

	final ItemShopRecommendActivity activity;
	
	private final int requestType;
	
	RecommendLoadThread (ItemShopRecommendActivity activity, int requestType) {
		this.activity = activity;
		this.requestType = requestType;
	}
	
	@Override
	public void run() {
		ArrayList params = null;
		
		switch (requestType) {
		case 171 :
			params = activity.buildRequestParams();
			break;
		}
		
		// The requester's call runs on this thread, not on the main thread.
		activity.requester.sendRequest(requestType, params);
	}
}
