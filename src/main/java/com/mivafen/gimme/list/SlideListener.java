/*
 * Callbacks for the reset, the start and the end of a slide.
 */
package com.mivafen.gimme.list;

public interface SlideListener {

    public void onSlideReset();

    public void onSlideStart();

    public void onSlideEnd();
}
