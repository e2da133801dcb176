/*
 * Maps the choice in the message list's confirm dialog to a handler code.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class MessageListConfirmDialogListener implements DialogInterface.OnClickListener {
    final CommunityMessageListActivity activity;

    MessageListConfirmDialogListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen list item
        switch (which) {
            case 0:
                // Item 0 sends code 22 and item 1 sends code 18. Any other index does nothing.
                activity.handler.sendEmptyMessage(22);
                break;
            case 1:
                activity.handler.sendEmptyMessage(18);
                break;
        }
    }
}
