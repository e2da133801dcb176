/*
 * Lets a view be asked whether it can be scrolled right now.
 */
package com.mivafen.gimme.custom;

public interface ScrollableCheck {
	public boolean isScrollable();
}
