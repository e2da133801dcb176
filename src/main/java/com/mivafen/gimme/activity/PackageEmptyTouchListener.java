/*
 * Closes the package screen when it is touched while its item list is empty; returning false
 * leaves the touch unconsumed for other handlers.
 */
package com.mivafen.gimme.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PackageEmptyTouchListener implements OnTouchListener {

	final ItemShopPackageActivity activity;
	
	PackageEmptyTouchListener (ItemShopPackageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 목록이 비어 있으면 화면을 닫는다
		if (activity.listItems.isEmpty())
			activity.finish();
		
		return false;
	}
	
}
