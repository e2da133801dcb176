/*
 * Refresh SlideListener for the image viewer. Start posts 2 to load type 209, and end waits 500 ms
 * before posting 3 to rebuild the rows. Reset clears the cursor only conditionally.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class ImageViewerRefreshCallback implements SlideListener {
    final CommunityImageAllViewerActivity activity;

    ImageViewerRefreshCallback(CommunityImageAllViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        // The cursor is cleared only when no images are loaded yet, so a refresh over existing
        // images keeps the current createdAtCursor.
        if (activity.images.size() == 0)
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
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // show on UI
        activity.handler.sendEmptyMessage(3);
    }
}
