/*
 * Click listener that opens LanguageActivity from a CelebrityDetailActivity for a result, so the
 * answer returns to that activity with request code 1.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class LanguageLaunchListener implements OnClickListener {
	
	final CelebrityDetailActivity activity;

	LanguageLaunchListener(CelebrityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, LanguageActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
