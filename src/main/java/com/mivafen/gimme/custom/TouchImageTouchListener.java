/*
 * Touch handler for the in-pager image view. It passes each event to the scale and gesture
 * detectors, pans the shared image matrix with one finger, and treats a nearly motionless press as
 * a click. It also decides whether the parent may intercept, so the pager can take swipes when the
 * image is not zoomed.
 */
package com.mivafen.gimme.custom;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchImageTouchListener implements View.OnTouchListener {
	final TouchImageViewInPager pager;

	TouchImageTouchListener(TouchImageViewInPager v) {
		pager = v;
	}

	@Override
	public boolean onTouch(final View view, MotionEvent motionEvent) {  // handles both one finger dragging and 2 finger zoom
		// The detectors see the event first. A pinch that begins on this event has therefore
		// already set mode 2 before the switch checks for mode 1.
		pager.scaleDetector.onTouchEvent(motionEvent);
		pager.gestureDetector.onTouchEvent(motionEvent);

		PointF curr = new PointF(motionEvent.getX(), motionEvent.getY());

		pager.matrix.getValues(pager.matrixValues);
		float x = pager.matrixValues[Matrix.MTRANS_X];
		float y = pager.matrixValues[Matrix.MTRANS_Y];
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				pager.last.set(motionEvent.getX(), motionEvent.getY());
				pager.start.set(pager.last);
				pager.mode = 1;
				// The parent is barred from intercepting at the start, so the first move events
				// reach this view.
				pager.disallowParentIntercept();

				break;
			}
			case MotionEvent.ACTION_MOVE:
				if (pager.mode == 1) {
					float deltaX = curr.x - pager.last.x;
					float deltaY = curr.y - pager.last.y;
					// The rounded size of the scaled picture decides which axes may pan.
					float scaleWidth = Math.round(pager.drawnWidth * pager.saveScale);
					float scaleHeight = Math.round(pager.drawnHeight * pager.saveScale);
					// When the picture is narrower than the view, horizontal panning is blocked
					// and vertical panning is clamped to [-maxTransY, 0]. For example, y −50 and
					// deltaY 80 give 30 > 0, so deltaY becomes 50 and y ends at 0.
					if (scaleWidth < pager.viewWidth) {
						deltaX = 0;
						if (y + deltaY > 0) {
							deltaY = -y;
						} else if (y + deltaY < -pager.maxTransY) {
							deltaY = -(y + pager.maxTransY);
						}
					} else if (scaleHeight < pager.viewHeight) {
						deltaY = 0;
						if (x + deltaX > 0) {
							deltaX = -x;
						} else if (x + deltaX < -pager.maxTransX) {
							deltaX = -(x + pager.maxTransX);
						}
					} else {
						// The picture overflows on both axes, so both deltas are clamped to keep
						// the translation inside [-maxTrans, 0].
						if (x + deltaX > 0) {
							deltaX = -x;
						} else if (x + deltaX < -pager.maxTransX) {
							deltaX = -(x + pager.maxTransX);
						}

						if (y + deltaY > 0) {
							deltaY = -y;
						} else if (y + deltaY < -pager.maxTransY) {
							deltaY = -(y + pager.maxTransY);
						}
					}

					// At scale 1 the parent may take over the gesture so a swipe can change pages.
					// When zoomed in, this view keeps the drag.
					if (pager.saveScale == 1) {
						pager.allowParentIntercept();
					} else {
						pager.disallowParentIntercept();
					}
					pager.matrix.postTranslate(deltaX, deltaY);
					// Moving last forward makes the next delta measure only the new movement.
					pager.last.set(curr.x, curr.y);
				}
				break;
			case MotionEvent.ACTION_UP:
				pager.mode = 0;
				int xDiff = (int) Math.abs(curr.x - pager.start.x);
				int yDiff = (int) Math.abs(curr.y - pager.start.y);
				// A release less than 3 px from the down point on both axes counts as a tap. A 2
				// by 1 px move clicks; a 3 px move does not.
				if (xDiff < 3 && yDiff < 3) {
					pager.performClick();
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				pager.mode = 0;
				break;
		}

		// The matrix is applied and the view redrawn after every event, including events that
		// changed nothing.
		pager.setImageMatrix(pager.matrix);
		pager.invalidate();

		return true; // indicate event was handled
	}

}
