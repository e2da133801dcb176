/*
 * Runs a single request for MyBoxGiftActivity on a new thread: code 165 sends the activity's auth
 * params, and any other code sends null params through requestClient.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class GiftLoadThread extends Thread {
	final MyBoxGiftActivity activity;
	private final int requestCode;
	
	GiftLoadThread(MyBoxGiftActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public void run() {
		ArrayList params = null;
		
		switch(requestCode) {
		case 165 :
			
			params = activity.createAuthParams();
			
			break;
		default :
			
			break;
		}
		
		activity.requestClient.request(requestCode, params);
	}
}
