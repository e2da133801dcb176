/*
 * Back button listener that sets a cancelled result and then runs the activity's back handling.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.view.View;

class MessageListBackClickListener implements View.OnClickListener {
    final CommunityMessageListActivity activity;

    MessageListBackClickListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result must be set before onBackPressed, since the result goes back when the
        // activity finishes.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.onBackPressed();
    }
}
