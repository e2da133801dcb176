/*
 * On a message box tab switch, a null tab id is ignored. Selecting the OUTBOX tab refreshes the
 * celebrity activity's adapters through a static call.
 */
package com.mivafen.gimme.activity;

import android.widget.TabHost;

class MessageBoxTabChangeListener implements TabHost.OnTabChangeListener {
	final MessageBoxActivity	activity;

	MessageBoxTabChangeListener(MessageBoxActivity owner) {
		this.activity = owner;
	}

	public void onTabChanged(String tabId) {
		if (tabId == null) return;
		if (tabId.equals("OUTBOX")) {
			MessageBoxCelebrityActivity.refreshAdapters();
		}
	}
}
