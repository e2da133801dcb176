/*
 * Refresh click handler that posts message 2, which in StarListHandler starts worker 109 or 110
 * for the selected celebrity, if one is set.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class StarListRefreshClickListener
implements View.OnClickListener {

	final StarListActivity activity;

	StarListRefreshClickListener(final StarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.handler.sendEmptyMessage(2);
	}

}
