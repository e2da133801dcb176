package com.mivafen.gimme.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for search keyword input widget. Shows the cursor when touched.
 */
class ShopSearchFocusListener implements View.OnTouchListener {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopSearchActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of the touch listener
	 */
	ShopSearchFocusListener(ShopSearchActivity activity) {
		this.activity = activity;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	/**
	 * Shows the cursor of the search field.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch event, not only the first press, makes the cursor visible again after Done hid
		// it.
		activity.searchWord.setCursorVisible(true);
		// Returns false so the field itself still receives the touch and can take focus.
		return false;
	}

}
