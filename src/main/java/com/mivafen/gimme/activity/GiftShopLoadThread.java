/*
 * Worker thread for the gift shop that builds auth params for request code 166, passes null for
 * any other code, and in both cases calls activity.requestManager.request.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class GiftShopLoadThread extends Thread {

	final ComposeGiftShopActivity activity;
	
	private final int requestCode;
	
	GiftShopLoadThread(ComposeGiftShopActivity activity, int requestCode) {
		
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public void run() {
		
		ArrayList params = null;
		
		
		switch (requestCode) {
			
			// gift list
			case 166:
				params = activity.buildAuthParams();
				break;
		}
		
		activity.requestManager.request(requestCode, params);
	}
	
}
