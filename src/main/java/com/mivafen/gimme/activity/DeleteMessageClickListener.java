/*
 * Confirm button of the message-delete dialog; it posts what 12, which in MessageListHandler
 * requests deletion only when a message is selected.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class DeleteMessageClickListener implements View.OnClickListener {
    final MessageListHandler handler;

    DeleteMessageClickListener(MessageListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.handler.sendEmptyMessage(12);
    }

}
