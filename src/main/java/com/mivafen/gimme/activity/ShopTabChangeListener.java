/*
 * Listens for tab changes on the shop TabHost; onTabChanged has an empty body, so a tab switch
 * does nothing here.
 */
package com.mivafen.gimme.activity;

import android.widget.TabHost;

// 탭 변화를 감지하는 리스너
class ShopTabChangeListener implements TabHost.OnTabChangeListener {
	final ShopActivity activity;

	ShopTabChangeListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
	}
}
