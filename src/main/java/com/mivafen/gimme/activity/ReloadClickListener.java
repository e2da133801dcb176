/*
 * Click listener that asks the detail screen to open its Facebook session again.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity activity;
	
	ReloadClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openFacebookSession();
	}
}
