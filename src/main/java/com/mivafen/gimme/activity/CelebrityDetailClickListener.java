/*
 * Click listener that opens the celebrity detail screen for the profile stored in the clicked
 * view's tag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.CelebrityProfile;

class CelebrityDetailClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	
	CelebrityDetailClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, CelebrityDetailActivity.class);
		// The view's tag must be a CelebrityProfile or null, otherwise this cast throws
		// ClassCastException.
		intent.putExtra("celebrity_info", (CelebrityProfile) v.getTag());
		activity.startActivity(intent);
	}
}
