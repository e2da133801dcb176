/*
 * Slide callbacks like the refresh callback, except that reset always clears both paging cursors,
 * so the next load starts from the beginning.
 */
package com.mivafen.gimme.activity;

class MessageListRequestCallback implements com.mivafen.gimme.list.SlideListener {
    final CommunityMessageListActivity activity;

    MessageListRequestCallback(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideReset() {
        activity.lastDate = "";
        activity.lastMessageId = "";
    }

    @Override
    public void onSlideStart() {
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSlideEnd() {
        // Blocks the calling thread 500 ms before queuing code 3. An interrupt skips the rest of
        // the wait and code 3 is still sent.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(3);
    }
}
