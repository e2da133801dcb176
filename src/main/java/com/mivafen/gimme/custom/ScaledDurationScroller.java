/*
 * Scroller that multiplies each duration passed to the five-argument startScroll by a settable
 * factor, which starts at 1. For example, factor 2 turns a 250 ms scroll into 500 ms.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledDurationScroller extends Scroller {
	private float scrollFactor = 1;

	public ScaledDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollFactor(float scrollFactor) {
		this.scrollFactor = scrollFactor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The product is truncated to an int, so 0.5 × 333 gives 166.
		super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
	}
}
