package com.mivafen.gimme.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of evenly spaced ticks with two thumbs that choose a range of them. Dragging a thumb
 * moves it along the bar; it snaps to the nearest tick, never passes the other thumb, and each
 * change of tick is reported to the listener.
 */
public class RangeBar extends View {
	/** Six ticks, indexed 0 to 5. */
	private static final int TICK_COUNT = 6;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;

	private RangeBarListener listener;
	private int leftIndex = 0;
	private int rightIndex = TICK_COUNT - 1;
	/** Position of a thumb being dragged, or -1. */
	private float leftX = -1;
	private float rightX = -1;
	/** 0 none, 1 the left thumb, 2 the right thumb. */
	private int dragged = 0;

	public RangeBar(Context context) {
		this(context, null);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		barPaint.setColor(Color.LTGRAY);
		barPaint.setStrokeWidth(2 * density);
		rangePaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		rangePaint.setStrokeWidth(4 * density);
		thumbPaint.setColor(Color.rgb(0x11, 0x55, 0xaa));
	}

	public void setOnRangeBarChangeListener(RangeBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Puts the thumbs on the ticks; indices outside 0 to 5, or a left index above the right one,
	 * are ignored.
	 */
	public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
		if (leftThumbIndex < 0 || rightThumbIndex >= TICK_COUNT || leftThumbIndex > rightThumbIndex) {
			return;
		}
		leftIndex = leftThumbIndex;
		rightIndex = rightThumbIndex;
		if (listener != null) {
			listener.onIndexChange(this, leftIndex, rightIndex);
		}
		invalidate();
	}

	private float barLeft() {
		return getPaddingLeft() + thumbRadius;
	}

	private float barRight() {
		return getWidth() - getPaddingRight() - thumbRadius;
	}

	private float tickX(int index) {
		return barLeft() + (barRight() - barLeft()) * index / (TICK_COUNT - 1);
	}

	private int nearestIndex(float x) {
		float step = (barRight() - barLeft()) / (TICK_COUNT - 1);
		int index = Math.round((x - barLeft()) / step);
		return Math.max(0, Math.min(TICK_COUNT - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
		for (int i = 0; i < TICK_COUNT; i++) {
			canvas.drawCircle(tickX(i), y, thumbRadius / 4, barPaint);
		}
		float left = leftX >= 0 ? leftX : tickX(leftIndex);
		float right = rightX >= 0 ? rightX : tickX(rightIndex);
		canvas.drawLine(left, y, right, y, rangePaint);
		canvas.drawCircle(left, y, thumbRadius, thumbPaint);
		canvas.drawCircle(right, y, thumbRadius, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; on a tie the one the finger lies beyond.
			float toLeft = Math.abs(x - tickX(leftIndex));
			float toRight = Math.abs(x - tickX(rightIndex));
			dragged = toLeft < toRight || (toLeft == toRight && x < tickX(leftIndex)) ? 1 : 2;
			// The drag stays with the bar: a scrolling parent must not take it.
			disallowParentIntercept(true);
			moveThumb(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged != 0) {
				moveThumb(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged != 0) {
				moveThumb(x);
			}
			dragged = 0;
			leftX = -1;
			rightX = -1;
			disallowParentIntercept(false);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void disallowParentIntercept(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private void moveThumb(float x) {
		int newLeft = leftIndex;
		int newRight = rightIndex;
		if (dragged == 1) {
			leftX = Math.max(barLeft(), Math.min(x, tickX(rightIndex)));
			newLeft = Math.min(nearestIndex(leftX), rightIndex);
		} else {
			rightX = Math.min(barRight(), Math.max(x, tickX(leftIndex)));
			newRight = Math.max(nearestIndex(rightX), leftIndex);
		}
		if (newLeft != leftIndex || newRight != rightIndex) {
			leftIndex = newLeft;
			rightIndex = newRight;
			if (listener != null) {
				listener.onIndexChange(this, leftIndex, rightIndex);
			}
		}
		invalidate();
	}
}
