/*
 * Slide callbacks for the pull-down gesture. Reset clears the activity's last creation time, and
 * start sets the target id to -1 and posts message 3 to reload the list. End pauses 500 ms before
 * posting message 2 to rebuild the rows.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class FanPullDownListener implements SlideListener {

    final MessageBoxFanActivity activity;

    FanPullDownListener(MessageBoxFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        activity.lastCreatedAt = "";
    }

    @Override
    public void onSlideStart() {
        activity.targetId = -1;
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onSlideEnd() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(2);
    }
}
