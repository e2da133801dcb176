/*
 * Click handler that opens the search screen from the main activity with a plain startActivity and
 * expects no result.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final MainActivity	activity;

	SearchClickListener(MainActivity owner) {
		this.activity = owner;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity.context, SearchActivity.class);
		activity.startActivity(intent);
	}
}
