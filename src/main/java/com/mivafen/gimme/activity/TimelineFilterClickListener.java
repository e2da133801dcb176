/*
 * Handles filter row taps on the main screen. Taps are ignored until the activity is ready; after
 * that the chosen filter is recorded and the filter panel is toggled.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.fan.R;

class TimelineFilterClickListener implements View.OnClickListener {
	final MainActivity	activity;

	TimelineFilterClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (! activity.isReady()) { return; }
		int idx = -1;
		// Row buttons 1 to 3 map to indices 0 to 2; for example, btn_2 sets timeline filter 1.
		if (v.getId() == R.id.timeline_filter_row_btn_1) {
			idx = 0;
		} else if (v.getId() == R.id.timeline_filter_row_btn_2) {
			idx = 1;
		} else if (v.getId() == R.id.timeline_filter_row_btn_3) {
			idx = 2;
		}
		if (idx > -1) {
			activity.filterIndex = idx;
			TimelineListActivity.setMessageType(activity.filterIndex);
		}

		// Code 4 toggles the filter for any tapped view, including views that are not row buttons.
		activity.handler.sendEmptyMessage(4);
	}
}
