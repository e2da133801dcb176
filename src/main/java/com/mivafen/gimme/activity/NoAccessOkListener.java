/*
 * OK button of the room-not-accessible dialog (what 80); it closes the message list activity
 * without setting a result.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class NoAccessOkListener implements View.OnClickListener {
    final MessageListHandler handler;

    NoAccessOkListener(MessageListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.finish();
    }

}
