package com.mivafen.gimme.list;

import android.view.View;

/**
 * Callbacks for opening, closing and toggling a view.
 * 
 */
public interface ViewEventListener {
    /**
     * Called when the opened view will be closed
     * 
     * @param p0 the closed view
     */
    public void onViewClosed(View p0);

    /**
     * Called when the closed view will be opened
     * 
     * @param p0 the opened view
     */
    public void onViewOpened(View p0);

    /**
     * Called when the toggle runs
     * 
     * @param p0 the toggled view
     * @param p1 true, if the view is open now
     */
    public void onViewToggled(View p0, boolean p1);
}
