/*
 * Callback told whether a slide menu is now open.
 */
package com.mivafen.gimme.custom;

public interface SlideStateListener {

	void onSlideChanged(boolean open);
}
