/*
 * Passes the owner's wrapper and the Message2 from the tapped view's tag to the listener's
 * onItemActionClick, skipping the call when the listener or the tag is null.
 */
package com.mivafen.gimme.custom;

import android.view.View;

/**
 *  Message menu option listener
 */
class ItemMenuListener implements View.OnClickListener {
	
	final MessageItemView owner;

	ItemMenuListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        if (owner.listener != null) {
        	com.mivafen.gimme.model.Message2 item = (com.mivafen.gimme.model.Message2) view.getTag();
            if (item != null) {
                owner.listener.onItemActionClick(owner.wrapper, item);
            }
        }
    }
}
