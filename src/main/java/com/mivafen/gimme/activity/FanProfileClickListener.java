/*
 * Click handler for a message row's profile area that reads a Message3 from the view's tag. A
 * deleted user gets message 90 posted to the handler, and anyone else opens the profile popup with
 * the user id and celebrity code.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.Message3;

class FanProfileClickListener implements View.OnClickListener {

    final MessageBoxFanActivity activity;

    FanProfileClickListener(MessageBoxFanActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Message3 message = (Message3) v.getTag();
        // A view without a tag does nothing.
        if (message != null) {
            if (message.isUserDeleted()) {
                activity.handler.sendEmptyMessage(90);
            } else {
                Intent intent = new Intent(activity.context, ProfilePopupActivity.class);
                intent.putExtra("user_id", message.getUserId());
                intent.putExtra("celebrity_code", message.getCelebrityCode());
                activity.startActivity(intent);
            }
        }
    }
}
