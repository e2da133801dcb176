/*
 * Sends one theme shop request from a background thread. Load type 157 gets auth parameters, and
 * any other type sends null params.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ThemeLoadThread extends Thread {
    final ShopThemeActivity activity;
    private final int loadType;

	ThemeLoadThread(ShopThemeActivity activity, int loadType) {
        this.activity = activity;
		this.loadType = loadType;
	}

	public void run() {
		ArrayList params = null;
		switch(this.loadType) {
			case 157:
                params = this.activity.buildAuthParams();
				break;
		}
		activity.requestManager.request(loadType, params);
	}
}
