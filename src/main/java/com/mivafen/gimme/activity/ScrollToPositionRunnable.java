/*
 * Smoothly scrolls the activity's menuItemScroll to x = position, y = 0. As a Runnable, it can be
 * posted to run later.
 */
package com.mivafen.gimme.activity;

class ScrollToPositionRunnable implements Runnable {
    final ComposeMessageActivity activity;
    private final int position;

    ScrollToPositionRunnable(ComposeMessageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        this.activity.menuItemScroll.smoothScrollTo(this.position, 0);
    }
}
