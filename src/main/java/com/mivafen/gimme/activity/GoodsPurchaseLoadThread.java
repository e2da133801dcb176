/*
 * Sends a purchase-screen request on a worker thread. Code 131 carries buildAuthParams and code
 * 141 carries buildGoldParams. Any other code sends null data. The code and data then go to
 * activity.sender.sendRequest.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class GoodsPurchaseLoadThread extends Thread {
	final ShopGoodsPurchaseActivity activity;
	
	private final int requestCode;
	
	GoodsPurchaseLoadThread(ShopGoodsPurchaseActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		ArrayList data = null;
		switch(requestCode) {
			case 131:
				data = activity.buildAuthParams();
				break;
			case 141:
				data = activity.buildGoldParams();
				break;
		}
		activity.sender.sendRequest(requestCode, data);
	}
}
