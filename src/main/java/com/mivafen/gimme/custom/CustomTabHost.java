package com.mivafen.gimme.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * TabHost that changes its tab only while its listener allows it.
 */
public class CustomTabHost extends TabHost {
	private ScrollableCheck tabHostListener;

	public CustomTabHost(Context context) {
		super(context);
	}

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabHostListener(ScrollableCheck listener) {
		tabHostListener = listener;
	}

	@Override
	public void setCurrentTab(int index) {
		// Without a listener every change is allowed.
		if (tabHostListener != null && !tabHostListener.isScrollable()) {
			return;
		}
		super.setCurrentTab(index);
	}
}
