/*
 * Hands the ShopItem stored in the tapped view's tag to the owner's listener through
 * onArticleClick; nothing happens when either the listener or the tag is null.
 */
package com.mivafen.gimme.custom;

import android.view.View;

/**
 *  Shop item option listener
 */
class ItemOptionClickListener implements View.OnClickListener {
	
	final MessageItemView owner;

	ItemOptionClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        if (owner.listener != null) {
        	com.mivafen.gimme.model.ShopItem item = (com.mivafen.gimme.model.ShopItem) view.getTag();
            if (item != null) {
                owner.listener.onArticleClick(item);
            }
        }
    }
}
