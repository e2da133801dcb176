/*
 * Tab change listener for MyBoxActivity; onTabChanged does nothing for any tab id.
 */
package com.mivafen.gimme.activity;

import android.widget.TabHost;

class MyBoxTabChangeListener implements TabHost.OnTabChangeListener  {
	final MyBoxActivity activity;
	
	MyBoxTabChangeListener(MyBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTabChanged(String tabId) {
	}

}
