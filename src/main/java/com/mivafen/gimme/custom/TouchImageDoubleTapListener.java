package com.mivafen.gimme.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchImageDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final TouchImageViewInPager pager;

	TouchImageDoubleTapListener(TouchImageViewInPager v) {
		pager = v;
	}

	/**
	 * Resets to scale 1 and centres the bitmap in the view; a double tap at scale 1 does nothing
	 * but is still reported as handled.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (pager.saveScale != 1f) {
			// Centring offset: view 1000 px and bitmap 800 px give a translation of (1000 - 800) /
			// 2 = 100.
			pager.transY = pager.viewHeight - pager.bitmapHeight;
			pager.transX = pager.viewWidth - pager.bitmapWidth;
			pager.transY /= 2f;
			pager.transX /= 2f;

			pager.matrix.postScale(1f, 1f);
			// setTranslate replaces the whole matrix, so any earlier zoom is dropped here.
			pager.matrix.setTranslate(pager.transX, pager.transY);
			pager.setImageMatrix(pager.matrix);
			pager.saveScale = 1f;
		}
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
