package com.mivafen.gimme.activity;

import java.util.ArrayList;

/**
 * Runs off the UI thread and always hands its result to requestManager.request.
 */
class CelebrityShopLoadThread extends Thread {
	
	final ComposeCelebrityShopActivity activity;
	
	private final int requestCode;
	
	CelebrityShopLoadThread(ComposeCelebrityShopActivity activity, int requestCode) {
		
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public void run() {
		
		ArrayList params = null;
		
		switch (requestCode) {
			
			// user items
			case 128:
				params = activity.buildUserParams();
				break;
				
			// celebrity items
			case 145:
				params = activity.buildCelebrityParams();
				break;
		}
		
		// Codes other than 128 and 145 reach here with null params.
		activity.requestManager.request(requestCode, params);
	}
	
}
