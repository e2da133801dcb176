package com.mivafen.gimme.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by touch can be switched off.
 */
public class ZoomViewPager extends ViewPager {
	private boolean scrollEnabled = true;
	
	public ZoomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the pager never intercepts touches and leaves them to its children.
		// onTouchEvent likewise ignores touches when disabled.
		if (!scrollEnabled) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public void setEnableScrollPager(boolean enable) {
		scrollEnabled = enable;
	}
}
