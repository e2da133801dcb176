/*
 * Calls onShareClick on the owner's listener with the Message2 held in the tapped view's tag; a
 * null listener or a null tag skips the call entirely.
 */
package com.mivafen.gimme.custom;

import android.view.View;

/**
 *  Message remove listener
 */
class ItemRemoveListener implements View.OnClickListener {
	
	final MessageItemView owner;

	ItemRemoveListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        if (owner.listener != null) {
        	com.mivafen.gimme.model.Message2 item = (com.mivafen.gimme.model.Message2) view.getTag();
            if (item != null) {
                owner.listener.onShareClick(item);
            }
        }
    }
}
