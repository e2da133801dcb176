/*
 * Pinch-zoom handler for the in-pager image view. It updates the view's shared saveScale, the pan
 * limits and the image matrix that the touch and double-tap listeners also read. On every scale
 * step it limits the zoom change, clamps the total scale, scales the matrix, and when zooming out
 * pulls the translation back inside the pan limits.
 */
package com.mivafen.gimme.custom;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final TouchImageViewInPager pager;

	TouchImageScaleListener(TouchImageViewInPager v) {
		pager = v;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Mode 2 marks a pinch. The touch listener pans only in mode 1, so dragging stops while
		// zooming.
		pager.mode = 2;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Each callback changes the scale by at most 5%. A detector factor of 1.2 becomes 1.05,
		// and 0.8 becomes 0.95.
		float mScaleFactor = (float) Math.min(
				Math.max(.95f, detector.getScaleFactor()), 1.05);
		float origScale = pager.saveScale;
		pager.saveScale *= mScaleFactor;
		// The step is recomputed so the matrix lands exactly on the limit. With maxScale 3 and
		// origScale 2.9, 2.9 × 1.05 = 3.045 is cut to 3, and the step becomes 3 / 2.9 ≈ 1.034.
		if (pager.saveScale > pager.maxScale) {
			pager.saveScale = pager.maxScale;
			mScaleFactor = pager.maxScale / origScale;
		} else if (pager.saveScale < pager.minScale) {
			pager.saveScale = pager.minScale;
			mScaleFactor = pager.minScale / origScale;
		}
		// Pan limits for the new scale keep the translation within [-maxTrans, 0]. For example,
		// view width 1000, scale 2 and transX 0 give maxTransX = 2000 − 1000 − 0 = 1000.
		pager.maxTransX = pager.viewWidth * pager.saveScale - pager.viewWidth - (2 * pager.transX * pager.saveScale);
		pager.maxTransY = pager.viewHeight * pager.saveScale - pager.viewHeight - (2 * pager.transY * pager.saveScale);

		// If the zoomed picture overflows the view on both axes, it is scaled about the pinch
		// focus point; otherwise about the view centre.
		if (pager.drawnWidth * pager.saveScale > pager.viewWidth
				&& pager.drawnHeight * pager.saveScale > pager.viewHeight) {
			pager.matrix.postScale(mScaleFactor, mScaleFactor,
					detector.getFocusX(), detector.getFocusY());

			pager.matrix.getValues(pager.matrixValues);
			float x = pager.matrixValues[Matrix.MTRANS_X];
			float y = pager.matrixValues[Matrix.MTRANS_Y];

			// Corrections run only when shrinking. Each axis whose translation left [-maxTrans, 0]
			// is moved back to the nearer bound.
			if (mScaleFactor < 1) {
				if (x < -pager.maxTransX)
					pager.matrix.postTranslate(-(x + pager.maxTransX), 0);
				else if (x > 0)
					pager.matrix.postTranslate(-x, 0);
				if (y < -pager.maxTransY)
					pager.matrix.postTranslate(0, -(y + pager.maxTransY));
				else if (y > 0)
					pager.matrix.postTranslate(0, -y);
			}
		} else {
			pager.matrix.postScale(mScaleFactor, mScaleFactor, pager.viewWidth / 2f, pager.viewHeight / 2f);

			if (mScaleFactor < 1) {
				pager.matrix.getValues(pager.matrixValues);
				float x = pager.matrixValues[Matrix.MTRANS_X];
				float y = pager.matrixValues[Matrix.MTRANS_Y];
				if (mScaleFactor < 1) {
					// Only one axis is corrected. Vertical translation is clamped while the scaled
					// width is still narrower than the view, and horizontal translation otherwise.
					if (Math.round(pager.drawnWidth * pager.saveScale) < pager.viewWidth) {
						if (y < -pager.maxTransY)
							pager.matrix.postTranslate(0, -(y + pager.maxTransY));
						else if (y > 0)
							pager.matrix.postTranslate(0, -y);
					} else {
						if (x < -pager.maxTransX)
							pager.matrix.postTranslate(-(x + pager.maxTransX), 0);
						else if (x > 0)
							pager.matrix.postTranslate(-x, 0);
					}
				}
			}
		}
		return true;
	}
}
