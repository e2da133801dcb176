package com.mivafen.gimme.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchImageDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final TouchImageViewInPager pager;

	TouchImageDoubleTapListener(TouchImageViewInPager v) {
		pager = v;
	}

	/**
	 * Resets to scale 1, the picture fitted into the view and centred; a double tap at scale 1
	 * does nothing but is still reported as handled.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (pager.saveScale != 1f) {
			// Centring offset: view 1000 px and fitted picture 800 px give a translation of
			// (1000 - 800) / 2 = 100.
			pager.transY = pager.viewHeight - pager.drawnHeight;
			pager.transX = pager.viewWidth - pager.drawnWidth;
			pager.transY /= 2f;
			pager.transX /= 2f;

			// setScale replaces the whole matrix, so any earlier zoom is dropped here.
			pager.matrix.setScale(pager.drawnWidth / pager.bitmapWidth, pager.drawnWidth / pager.bitmapWidth);
			pager.matrix.postTranslate(pager.transX, pager.transY);
			pager.setImageMatrix(pager.matrix);
			pager.saveScale = 1f;
			pager.maxTransX = pager.viewWidth * pager.saveScale - pager.viewWidth - (2 * pager.transX * pager.saveScale);
			pager.maxTransY = pager.viewHeight * pager.saveScale - pager.viewHeight - (2 * pager.transY * pager.saveScale);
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
