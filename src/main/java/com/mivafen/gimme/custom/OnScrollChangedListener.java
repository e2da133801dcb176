/*
 * Callback that receives a CustomScrollView's new and previous scroll offsets.
 */
package com.mivafen.gimme.custom;

public interface OnScrollChangedListener {
	public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldX, int oldY);
}
