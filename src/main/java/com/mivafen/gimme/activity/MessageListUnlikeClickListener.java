/*
 * OK listener of the unlike dialog that sends code 9 to the message list activity's handler.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class MessageListUnlikeClickListener implements View.OnClickListener {
    final MessageListFavoriteClickListener owner;

    MessageListUnlikeClickListener(MessageListFavoriteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.handler.sendEmptyMessage(9);
    }
}
