/*
 * Starts Facebook session opening on the detail activity when the view is clicked.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class OptionsClickListener implements android.view.View.OnClickListener {
	final CelebrityMessageDetailActivity activity;

	OptionsClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFacebookSession();
	}
}
