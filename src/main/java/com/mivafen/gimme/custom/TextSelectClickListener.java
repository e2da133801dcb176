package com.mivafen.gimme.custom;

import android.view.View;
import android.widget.TextView;

/**
 *  Text select listener
 */
class TextSelectClickListener implements View.OnClickListener {
	final MessageItemView owner;

	TextSelectClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        if (owner.listener != null) {
            com.mivafen.gimme.model.Message2 item = (com.mivafen.gimme.model.Message2) view.getTag();
            if (item != null && view instanceof TextView) {
                TextView tv = (TextView) view;
                // Both ends are -1 only when there is no selection, so a tap while text is
                // selected does not call onCommentClick.
                if (tv.getSelectionStart() == -1 && tv.getSelectionEnd() == -1) {
                    owner.listener.onCommentClick(item);
                }
            }
        }
    }
}
