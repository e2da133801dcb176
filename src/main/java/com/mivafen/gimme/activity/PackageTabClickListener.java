/*
 * Changes the package list's sort order when an unselected tab is tapped: left sets 1, right sets
 * 2, and message 2 is then posted to the activity's handler.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.fan.R;

class PackageTabClickListener implements OnClickListener {

	final ItemShopPackageActivity activity;
	
	PackageTabClickListener (ItemShopPackageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.left) {
			// Tapping the tab that is already selected does nothing, so the list is not re-sorted
			// for no change.
			if (view.isSelected() == false) {
				activity.sortOrder = 1;
				activity.handler.sendEmptyMessage(2);
			}
		} else if (view.getId() == R.id.right) {
			if (view.isSelected() == false) {
				activity.sortOrder = 2;
				activity.handler.sendEmptyMessage(2);
			}
		}
	}

}
