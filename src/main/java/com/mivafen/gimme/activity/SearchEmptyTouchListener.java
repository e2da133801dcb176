/*
 * Closes the search screen when it is touched while its results list is empty; returning false
 * leaves the touch unconsumed.
 */
package com.mivafen.gimme.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class SearchEmptyTouchListener implements OnTouchListener {

	final ItemShopSearchActivity activity;
	
	SearchEmptyTouchListener (ItemShopSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 검색 결과가 비어 있으면 화면을 닫는다
		if (activity.items.isEmpty())
			activity.finish();
		
		return false;
	}
	
}
