package com.mivafen.gimme.activity;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * The listener of the touch screen.
 * It monitors the touch screen to execute the refresh.
 */
class ShopSearchTouchListener implements View.OnTouchListener {

	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopSearchActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * The listener of the touch screen.
	 */
	ShopSearchTouchListener(ShopSearchActivity activity) {
		this.activity = activity;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	/**
	 * refresh the list after a short delay.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// show progress, then refresh the list after a delay
		activity.handler.sendEmptyMessage(97);
		// This is called for every motion event, so filtering runs on down, each move and up
		// alike.
		activity.hideKeyboard();
		activity.filterGoods();
		
		// The refresh is posted 300 ms later on this thread's looper. It updates the list and then
		// hides the progress shown above.
		new Handler().postDelayed(new ShopSearchDelayedRefresh(this), 300L);
		
		// The touch event is not consumed.
		return false;
	}	
}
