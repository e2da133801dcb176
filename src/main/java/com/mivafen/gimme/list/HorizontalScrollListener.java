/*
 * Gesture callback that counts a scroll as handled only when its horizontal distance is larger
 * than its vertical one, so horizontal drags are told apart from vertical ones.
 */
package com.mivafen.gimme.list;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
    final SlidingPanel panel;

    HorizontalScrollListener(SlidingPanel slidingPanel){
        panel = slidingPanel;
    }

    @Override
	public boolean onScroll(MotionEvent event, MotionEvent event2, float distX, float distY){
        return (Math.abs(distX) > Math.abs(distY));
    }
}
