/*
 * Forwards a click to the owning MessageItemView's listener as onFollowClick, with the Message2
 * from the view's tag. Nothing is sent without a listener or a tag.
 */
package com.mivafen.gimme.custom;

import android.view.View;

import com.mivafen.gimme.model.Message2;

class ItemClickListener implements View.OnClickListener {

    final MessageItemView owner;

    ItemClickListener(final MessageItemView owner) {
        this.owner = owner;
    }

    public void onClick(final View v) {

        if (owner.listener == null) {
            return;
        }
        final Message2 message2 = (Message2) v.getTag();

        if (message2 == null) {
            return;
        }
        owner.listener.onFollowClick(message2);
    }
}
