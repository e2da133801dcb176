/*
 * Routes the link of the Message2 in the tapped view's tag through a new UrlRouter built on the
 * owner's context with false; a null tag does nothing.
 */
package com.mivafen.gimme.custom;

import android.view.View;

import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.util.UrlRouter;

class ShareClickListener implements View.OnClickListener {
	
	final MessageItemView owner;

	ShareClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View v) {
        Message2 message = (Message2) v.getTag();
        if (message != null) {
            UrlRouter router = new UrlRouter(owner.context, false);
            router.handleUrl(message.getLink());
        }
    }
}
