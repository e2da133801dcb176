/*
 * Gesture listener that reports a scroll as handled only when the horizontal movement is larger
 * than the vertical. For example dx 10 and dy 4 give true; equal distances give false.
 */
package com.mivafen.gimme.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PagerScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SmartViewPager pager;

	PagerScrollGestureListener(SmartViewPager v) {
		pager = v;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			final float distanceY) {
		final float x = Math.abs(distanceX);
		final float y = Math.abs(distanceY);
		return x > y ? true : false;
	}
}
