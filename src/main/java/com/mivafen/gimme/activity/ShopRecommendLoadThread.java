package com.mivafen.gimme.activity;

import java.util.ArrayList;

/**
 * Runs off the UI thread, so activity.apiClient.request is called from this background thread as
 * well.
 */
class ShopRecommendLoadThread extends Thread {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	private final int what;
	final ShopRecommendActivity activity;
	
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor for the thread to run in the background
	 * @param activity
	 * @param what
	 */
	ShopRecommendLoadThread (ShopRecommendActivity activity, int what) {
		this.activity = activity;
		this.what = what;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	/**
	 * run method to be called
	 */
	@Override
	public void run() {
		ArrayList params = null;
		
		// Only what 164 resets activity.loaded and builds request params; any other value reaches
		// request with null params.
		switch(this.what) {
			case 164:
				activity.loaded = false;
				params = activity.buildRequestParams();
				break;
		}
		activity.apiClient.request(this.what, params);
		
	}
}
