/*
 * SlideListener for the favorites list. Reset clears errorMessage, start posts 2 (load type 202),
 * and end waits 500 ms on the calling thread before posting 4 to render.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class FavoriteLoadCallback implements SlideListener {
    final CommunityFavoriteActivity activity;

    FavoriteLoadCallback(CommunityFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        activity.errorMessage = "";
    }

    @Override
    public void onSlideStart() {
        // update items
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSlideEnd() {
        try {
            // Blocks the calling thread for half a second; an interrupt is only printed, and
            // rendering is still requested.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // show on UI
        activity.handler.sendEmptyMessage(4);
    }
}
