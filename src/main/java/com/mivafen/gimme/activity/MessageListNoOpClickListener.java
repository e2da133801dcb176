/*
 * Click listener whose onClick does nothing. Setting it makes a view take clicks without any
 * action.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class MessageListNoOpClickListener implements View.OnClickListener {
    final CommunityMessageListActivity activity;

    MessageListNoOpClickListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
