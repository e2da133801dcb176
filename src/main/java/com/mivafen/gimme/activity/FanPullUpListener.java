/*
 * Slide callbacks for the pull-up gesture, matching the pull-down ones except that start uses the
 * id of the last loaded message as the target before posting message 3.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class FanPullUpListener implements SlideListener {

    final MessageBoxFanActivity activity;

    FanPullUpListener(MessageBoxFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        activity.lastCreatedAt = "";
    }

    @Override
    public void onSlideStart() {
        // Needs at least one loaded message; on an empty list, get(-1) throws.
        activity.targetId = activity.messages.get(activity.messages.size() - 1).getId();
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
