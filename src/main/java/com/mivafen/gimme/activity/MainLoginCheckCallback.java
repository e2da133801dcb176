/*
 * Lets a scrollable view ask whether scrolling is allowed; this holds only once the main activity
 * reports it is ready.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.custom.ScrollableCheck;

class MainLoginCheckCallback implements ScrollableCheck {
	final MainActivity	activity;

	MainLoginCheckCallback(MainActivity owner) {
		this.activity = owner;
	}

	@Override
	public boolean isScrollable() {
		return activity.isReady();
	}

}
