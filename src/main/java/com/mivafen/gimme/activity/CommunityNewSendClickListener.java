/*
 * Send button listener that only queues code 8 on the activity handler, which shows progress and
 * starts the create-room request.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CommunityNewSendClickListener implements View.OnClickListener {
    final CommunityNewActivity activity;

    CommunityNewSendClickListener(CommunityNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.sendEmptyMessage(8);
    }
}
