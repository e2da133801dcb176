package com.mivafen.gimme.activity;

import android.view.View;

/**
 * The "more" button of the main header page and the "main" button of the more page: turns the
 * header pager to the other page.
 */
class TabSwitchClickListener implements View.OnClickListener {
	final CelebrityDetailActivity activity;

	TabSwitchClickListener(CelebrityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(activity.pager.getCurrentItem() == 0 ? 1 : 0, true);
	}
}
