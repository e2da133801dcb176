/*
 * Forwards every change of a ScrollView's scroll offsets to one optional listener, passing the
 * view itself along with the new and old offsets.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each change of its scroll offsets to a listener.
 */
public class CustomScrollView extends ScrollView {
	private OnScrollChangedListener scrollViewListener = null;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollViewListener(OnScrollChangedListener scrollViewListener) {
		// Only one listener is held: a new call replaces it, and null stops the reports.
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		// ScrollView finishes its own handling before the listener hears of the change.
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
}
