/*
 * Sends a shop request on a worker thread. Codes 158 and 159 carry the activity's auth params, and
 * any other code sends null data to presenter.sendRequest.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class GiftDanalLoadThread extends Thread {
	final ShopGiftDanalActivity activity;

	private final int requestCode;

	GiftDanalLoadThread(ShopGiftDanalActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		ArrayList data = null;
		switch (this.requestCode) {
			case 158:
			case 159:
				data = activity.buildAuthParams();
				break;

		}
		activity.presenter.sendRequest(this.requestCode, data);
	}
}
