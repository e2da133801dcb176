/*
 * Maps the left, center and right tabs to currentTab 0, 1 and 2 and posts message 3. This happens
 * only when the tapped view is not already selected, so tapping the current tab does nothing. The
 * selected flag is read here but never set.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.fan.R;

class MyBoxTabClickListener implements View.OnClickListener {

	final MyBoxItemActivity activity;
	
	MyBoxTabClickListener(MyBoxItemActivity activity) {
		this.activity = activity;
	}
	
	// selects the tab and asks the activity to reload its data
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			if (!v.isSelected()) {
				activity.currentTab = 0;
				activity.handler.sendEmptyMessage(3);
			}
		} else if (v.getId() == R.id.center) {
			if (!v.isSelected()) {
				activity.currentTab = 1;
				activity.handler.sendEmptyMessage(3);
			}
		} else if (v.getId() == R.id.right) {
			if (!v.isSelected()) {
				activity.currentTab = 2;
				activity.handler.sendEmptyMessage(3);
			}
		}
	}
}
