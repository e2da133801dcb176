/*
 * Gesture listener in which every callback does nothing and returns false, so the gesture detector
 * claims no events. Dragging is handled by the touch listener and zoom by the scale listener, both
 * working on the same image view.
 */
package com.mivafen.gimme.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchImageGestureListener implements GestureDetector.OnGestureListener {
	final TouchImageViewInPager pager;

	TouchImageGestureListener(TouchImageViewInPager v) {
		pager = v;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
}
