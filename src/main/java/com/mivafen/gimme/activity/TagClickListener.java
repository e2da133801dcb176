/*
 * Click listener that passes the clicked view's String tag to showMessageImages on the activity.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	
	TagClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		activity.showMessageImages(tag);
	}
}
