/*
 * Forwards a tap to the owner's listener as onCelebrityClick with the CelebrityProfile stored in
 * the view's tag, doing nothing when the listener or the tag is null.
 */
package com.mivafen.gimme.custom;

import android.view.View;

/**
 *  Celebrity item option listener
 */
class CelebrityItemListener implements View.OnClickListener {
	
	final MessageItemView owner;

	CelebrityItemListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        if (owner.listener != null) {
        	com.mivafen.gimme.model.CelebrityProfile item = (com.mivafen.gimme.model.CelebrityProfile) view.getTag();
            if (item != null) {
                owner.listener.onCelebrityClick(item);
            }
        }
    }
}
