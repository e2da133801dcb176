/*
 * Load SlideListener for the image viewer. Reset always clears createdAtCursor, start posts 2
 * (load type 209), and end waits 500 ms before posting 3 to rebuild the rows.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class ImageViewerLoadCallback implements SlideListener {
    final CommunityImageAllViewerActivity activity;

    ImageViewerLoadCallback(CommunityImageAllViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        activity.createdAtCursor = "";
    }

    @Override
    public void onSlideStart() {
        // update items
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSlideEnd() {
        try {
            // Blocks the calling thread for 500 ms; an interrupt is only printed, and the rebuild
            // still happens.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // show on UI
        activity.handler.sendEmptyMessage(3);
    }
}
