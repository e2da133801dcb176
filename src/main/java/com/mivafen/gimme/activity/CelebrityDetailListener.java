/*
 * Relays slide events to a CelebrityDetailActivity: a reset clears its lastDate, a slide start
 * posts messages 3 and 5 to its handler, and a slide end pauses.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class CelebrityDetailListener implements SlideListener {
    final CelebrityDetailActivity activity;

    CelebrityDetailListener(CelebrityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        activity.lastDate = "";
    }

    @Override
    public void onSlideStart() {
        activity.handler.sendEmptyMessage(3);
        activity.handler.sendEmptyMessage(5);
    }

    @Override
    public void onSlideEnd() {
        // Blocks whichever thread calls onSlideEnd for half a second.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
