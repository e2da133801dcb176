/*
 * OK-button handler for the tag cancel confirmation; it sends empty message 31 to the celebrity
 * screen's handler, reaching it through the tag click listener.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CelebrityTagCancelListener implements View.OnClickListener {
	final CelebrityTagClickListener tagClickListener;

	CelebrityTagCancelListener(CelebrityTagClickListener listener) {
		tagClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		tagClickListener.celebrityMessageDetailYoutubeActivity.handler
			.sendEmptyMessage(31);
	}
}
