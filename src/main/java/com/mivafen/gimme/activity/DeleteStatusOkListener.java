/*
 * OK button of the room-deleted dialog shown for what 81. It returns RESULT_OK with response_code
 * 34 to the caller, then finishes the message list activity.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DeleteStatusOkListener implements View.OnClickListener {
    final MessageListHandler handler;

    DeleteStatusOkListener(MessageListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("response_code", 34);
        // The result must be set before finish so the caller receives it.
        handler.activity.setResult(Activity.RESULT_OK, returnIntent);
        handler.activity.finish();
    }

}
