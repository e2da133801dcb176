/*
 * A tap calls onClose on the owner's listener when set; the clicked view's tag is not read.
 */
package com.mivafen.gimme.custom;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	
	final MessageItemView owner;

	RetryClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onClose();
        }
    }
}
