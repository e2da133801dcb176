/*
 * Maps the choice in the message option dialog to an action.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class MessageListOptionDialogListener implements DialogInterface.OnClickListener {
    final CommunityMessageListActivity activity;

    MessageListOptionDialogListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen list item
        switch (which) {
            case 0:
                // Item 0 sends code 13 and item 1 sends code 19, both working on the message
                // already stored in activity.message.
                activity.handler.sendEmptyMessage(13);
                break;
            case 1:
                activity.handler.sendEmptyMessage(19);
                break;
            case 2:
                // Item 2 only drops the stored message, so no later action uses it.
                activity.message = null;
                break;
        }
    }
}
