/*
 * OK handler for the unfollow confirmation in star search: it posts message 4 so the handler
 * toggles follow for selectedIndex.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class StarSearchCancelListener implements View.OnClickListener {
    final StarSearchAdapter adapter;

    StarSearchCancelListener(StarSearchAdapter starSearchAdapter) {
        this.adapter = starSearchAdapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.messageHandler.sendEmptyMessage(4);
    }
}
