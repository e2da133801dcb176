package com.mivafen.gimme.custom;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

/**
 * ViewPager that takes a touch from its pages only for a mostly horizontal scroll, whose paging
 * can be switched off, and whose scroll duration can be stretched by a factor.
 */
public class SmartViewPager extends ViewPager {
	private GestureDetector gestureDetector;
	private ScaledDurationScroller scroller;
	private boolean scrollEnabled = true;

	public SmartViewPager(Context context) {
		super(context);
		init(context);
	}

	public SmartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new PagerScrollGestureListener(this));
		// The pager's own scroller is replaced so that its durations can be scaled.
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller = new ScaledDurationScroller(context, (Interpolator) interpolator.get(null));
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Multiplies the duration of every page scroll, 2 making it twice as slow.
	 */
	public void setScrollDurationFactor(double factor) {
		if (scroller != null) {
			scroller.setScrollFactor((float) factor);
		}
	}

	public void setEnableScrollPager(boolean enable) {
		scrollEnabled = enable;
	}

	public void setCurrentPage(int item, boolean smoothScroll) {
		setCurrentItem(item, smoothScroll);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		// The detector sees every event; only a mostly horizontal scroll is taken from the children.
		boolean horizontal = gestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev) && horizontal;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
