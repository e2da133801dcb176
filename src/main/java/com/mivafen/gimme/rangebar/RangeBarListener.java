package com.mivafen.gimme.rangebar;

/**
 * Told the tick indices of both thumbs whenever a thumb moves to another tick.
 */
public interface RangeBarListener {
	public void onIndexChange(RangeBar bar, int bottomIndex, int topIndex);
}
