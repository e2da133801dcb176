/*
 * Forwards a click to the owning MessageItemView's listener as onItemLongActionClick, with the
 * owner's wrapper and the tagged Message2. Nothing is sent without a listener or a tag.
 */
package com.mivafen.gimme.custom;

import android.view.View;

import com.mivafen.gimme.model.Message2;

class ItemActionClickListener implements View.OnClickListener {

    final MessageItemView owner;

    ItemActionClickListener(final MessageItemView owner) {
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
        owner.listener.onItemLongActionClick(owner.wrapper, message2);
    }
}
