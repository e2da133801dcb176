package com.mivafen.gimme.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around a SmartViewPager narrower than itself: the pages beside the current one show at
 * its edges, and touches anywhere in the frame go to the pager.
 */
public class PagerContainer extends FrameLayout {
	private SmartViewPager pager;

	public PagerContainer(Context context) {
		super(context);
		init();
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The pages beside the current one are drawn outside the pager's bounds.
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof SmartViewPager) {
				pager = (SmartViewPager) getChildAt(i);
				break;
			}
		}
	}

	public SmartViewPager getViewPager() {
		return pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pager == null) {
			return super.onTouchEvent(ev);
		}
		// A touch beside the pager is handed to it, moved into its coordinates.
		MotionEvent event = MotionEvent.obtain(ev);
		event.offsetLocation(-pager.getLeft(), -pager.getTop());
		boolean handled = pager.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}
}
