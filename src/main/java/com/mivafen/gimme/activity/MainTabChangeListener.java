/*
 * Reacts to main tab switches by resetting the filter (code 80) before updating the title (code
 * 3). Both codes are queued in that order on the main handler.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.widget.TabHost;

import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class MainTabChangeListener implements TabHost.OnTabChangeListener {
	final MainActivity	activity;

	MainTabChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onTabChanged(String tabId) {
		activity.handler.sendEmptyMessage(80);
		activity.handler.sendEmptyMessage(3);

		// Leaving the timeline tab refreshes its list. Entering the community tab also broadcasts
		// a tab switch with tabIdx 100.
		if (! tabId.equals("TAB_TIMELINE")) {
			TimelineListActivity.refreshList();
		}
		if (tabId.equals("TAB_COMMUNITY")) {
			Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_SWITCH_TAB);
			intent.putExtra("tabIdx", 100);
			activity.sendBroadcast(intent);
		}

		// The header offset is reset with 1000 on every tab change.
		MainActivity.resetHeaderOffset(1000);
	}
}
