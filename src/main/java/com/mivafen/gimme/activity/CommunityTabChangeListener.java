/*
 * Sends a tab-switch broadcast whenever the community tab changes, with tabIdx 200 for
 * TAB_FAVORITE and 300 for any other tab id, to receivers of ACTION_SWITCH_TAB.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.widget.TabHost;

import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class CommunityTabChangeListener implements TabHost.OnTabChangeListener {
	final CommunityActivity communityActivity;

	CommunityTabChangeListener(CommunityActivity activity) {
		communityActivity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		Intent intent;
		if (tabId.equals("TAB_FAVORITE")) {
			intent = new Intent(GimmeBroadcastReceiver.ACTION_SWITCH_TAB);
			intent.putExtra("tabIdx", 200);
			communityActivity.sendBroadcast(intent);
		} else {
			intent = new Intent(GimmeBroadcastReceiver.ACTION_SWITCH_TAB);
			intent.putExtra("tabIdx", 300);
			communityActivity.sendBroadcast(intent);
		}
	}
}
