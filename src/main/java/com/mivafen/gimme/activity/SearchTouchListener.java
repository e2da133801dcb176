/*
 * Closes the search screen when it is touched while there are no result rows.
 */
package com.mivafen.gimme.activity;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
	final SearchActivity activity;

	SearchTouchListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (activity.displayRows.isEmpty()) {
			activity.finish();
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}

}
