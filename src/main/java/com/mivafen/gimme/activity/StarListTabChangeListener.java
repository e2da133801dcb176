/*
 * Tab change listener for the star list that resets MainActivity's header offset with 1000 on
 * every tab switch, whichever tab is chosen.
 */
package com.mivafen.gimme.activity;

import android.widget.TabHost;

class StarListTabChangeListener
implements TabHost.OnTabChangeListener {

	final StarListActivity activity;

	StarListTabChangeListener(final StarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(final String tabId) {
		MainActivity.resetHeaderOffset(1000);
	}

}
