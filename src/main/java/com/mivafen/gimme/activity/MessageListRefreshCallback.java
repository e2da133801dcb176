/*
 * Slide callbacks for pull-to-refresh. Start sends code 2, and end waits 500 ms before sending
 * code 3.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class MessageListRefreshCallback implements SlideListener {
    final CommunityMessageListActivity activity;

    MessageListRefreshCallback(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        // Paging cursors are cleared only when no messages are loaded, so a refresh with messages
        // present keeps its place.
        if (activity.messages.size() == 0) {
            activity.lastDate = "";
            activity.lastMessageId = "";
        }
    }

    @Override
    public void onSlideStart() {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSlideEnd() {
        try {
            // The sleep blocks whichever thread calls onSlideEnd for 500 ms before code 3 is
            // queued.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        activity.handler.sendEmptyMessage(3);
    }
}
