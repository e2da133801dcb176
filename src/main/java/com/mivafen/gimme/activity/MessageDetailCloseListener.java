/*
 * Click listener that closes the message detail activity without setting a result.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class MessageDetailCloseListener implements View.OnClickListener {
    final CommunityMessageDetailActivity activity;

    MessageDetailCloseListener(CommunityMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
