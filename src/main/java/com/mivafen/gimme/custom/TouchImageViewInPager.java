package com.mivafen.gimme.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Image that fits its view, zooms with two fingers (up to maxScale), pans when zoomed in and goes
 * back to its fitted size on a double tap. Inside a pager it keeps the drag while zoomed in and
 * lets the pager page at scale 1.
 */
public class TouchImageViewInPager extends ImageView {
	final Matrix matrix = new Matrix();
	final float[] matrixValues = new float[9];

	/** 0 none, 1 drag, 2 zoom. */
	int mode = 0;
	final PointF last = new PointF();
	final PointF start = new PointF();

	float minScale = 1f;
	float maxScale = 3f;
	float saveScale = 1f;

	/** Empty space left and above the fitted picture. */
	float transX;
	float transY;
	float maxTransX;
	float maxTransY;

	float viewWidth;
	float viewHeight;
	float bitmapWidth;
	float bitmapHeight;
	/** Size of the picture as fitted into the view, at scale 1. */
	float drawnWidth;
	float drawnHeight;

	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;

	public TouchImageViewInPager(Context context) {
		super(context);
		init(context);
	}

	public TouchImageViewInPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new TouchImageScaleListener(this));
		gestureDetector = new GestureDetector(context, new TouchImageGestureListener(this));
		gestureDetector.setOnDoubleTapListener(new TouchImageDoubleTapListener(this));
		matrix.setTranslate(1f, 1f);
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new TouchImageTouchListener(this));
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
		}
	}

	/** Keeps the parent (the pager) from taking the touch. */
	void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Lets the parent (the pager) take the touch again. */
	void allowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (bitmapWidth <= 0 || bitmapHeight <= 0) {
			return;
		}
		// Fits the picture into the view and centres it, at scale 1.
		float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
		matrix.setScale(scale, scale);
		saveScale = 1f;
		transY = (viewHeight - scale * bitmapHeight) / 2f;
		transX = (viewWidth - scale * bitmapWidth) / 2f;
		matrix.postTranslate(transX, transY);
		drawnWidth = viewWidth - 2 * transX;
		drawnHeight = viewHeight - 2 * transY;
		maxTransX = viewWidth * saveScale - viewWidth - (2 * transX * saveScale);
		maxTransY = viewHeight * saveScale - viewHeight - (2 * transY * saveScale);
		setImageMatrix(matrix);
	}
}
