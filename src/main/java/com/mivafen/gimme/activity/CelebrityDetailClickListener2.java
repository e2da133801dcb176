/*
 * Opens CelebrityDetailActivity for the celebrity profile stored as the clicked view's tag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.CelebrityProfile;

class CelebrityDetailClickListener2 implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityDetailClickListener2(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(celebrityMessageDetailYoutubeActivity.context, CelebrityDetailActivity.class);
		// The tag must be a CelebrityProfile or null; any other tag type throws ClassCastException
		// on click.
		intent.putExtra("celebrity_info", (CelebrityProfile) v.getTag());
		celebrityMessageDetailYoutubeActivity.startActivity(intent);
	}
}
