package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ShopSearchLoadThread extends Thread {

	/*****************************************************************
	 * Variables
	 *****************************************************************/
	private final int what;
	final ShopSearchActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	ShopSearchLoadThread(ShopSearchActivity activity, int what) {
		this.activity = activity;
		this.what = what;
	}
	
	@Override
	public void run() {
		ArrayList params = null;
		
		// Only what 157 builds auth params; any other value reaches serverClient.request with
		// null params, still on this background thread.
		switch (this.what) {
		case 157:
			params = activity.buildAuthParams();
			break;
		}
		
		activity.serverClient.request(this.what, params);
	}
}
