/*
 * When the send-complete dialog closes, adds the letter, stamp and gift points using the same
 * lookups as the compose handler's labels. It then broadcasts the message id and the formatted
 * total and finishes the compose activity.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class SendCompleteDismissListener implements DialogInterface.OnDismissListener {
    final ComposeMessageHandler messageHandler;

    SendCompleteDismissListener(ComposeMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int pointLetter = 0;
        int pointStamp = 0;
        int pointGift = 0;
        if(this.messageHandler.activity.letterMenuState.items.size() > 0) {
            pointLetter = this.messageHandler.activity.findLetterById(this.messageHandler.activity.letterMenuState.selectedIndex).getPoint();
        }

        if(this.messageHandler.activity.stampMenuState.items.size() > 0) {
            pointStamp = this.messageHandler.activity.findStampById(this.messageHandler.activity.stampMenuState.selectedIndex).getPoint();
        }

        if(this.messageHandler.activity.giftState.giftId != 0) {
            // For example, a letter worth 100, no stamps and a gift of 50 points × 2 items send a
            // total of 200.
            pointGift = this.messageHandler.activity.giftState.unitPoint * this.messageHandler.activity.giftState.itemCount;
        }

        Intent completeIntent = new Intent(GimmeBroadcastReceiver.ACTION_SEND_MESSAGE_COMPLETE);
        completeIntent.putExtra("message_id", this.messageHandler.activity.messageId);
        completeIntent.putExtra("send_message_point", AppUtil.formatNumberWithCommas((long)(pointLetter + pointStamp + pointGift)));
        // The broadcast goes out before finish, so it is sent while the activity and its fields
        // are still in use.
        this.messageHandler.activity.sendBroadcast(completeIntent);
        this.messageHandler.activity.finish();
    }
}
