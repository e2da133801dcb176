/*
 * Calls onTextClick on the owner's listener with the String stored in the tapped view's tag,
 * skipping it when the listener or the tag is null.
 */
package com.mivafen.gimme.custom;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	
	final MessageItemView owner;

	TagClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        if (owner.listener != null) {
            final String tag = (String) view.getTag();
            if (tag != null) {
                owner.listener.onTextClick(tag);
            }
        }
    }
}
