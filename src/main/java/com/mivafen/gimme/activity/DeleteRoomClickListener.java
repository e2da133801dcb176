/*
 * Confirm button of the room-delete dialog; it posts what 15, which in MessageListHandler shows
 * progress and sends request 204.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class DeleteRoomClickListener implements View.OnClickListener {
    final MessageListHandler handler;

    DeleteRoomClickListener(MessageListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.handler.sendEmptyMessage(15);
    }

}
