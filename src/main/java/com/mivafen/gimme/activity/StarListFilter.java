/*
 * Scroll check for the star list that reports scrollable in every case, whatever the activity's
 * state.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.custom.ScrollableCheck;

class StarListFilter
implements ScrollableCheck {

	final StarListActivity activity;

	StarListFilter(final StarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isScrollable() {
		return true;
	}

}
