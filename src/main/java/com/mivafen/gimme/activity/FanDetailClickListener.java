/*
 * Click handler that stores the clicked view's tag as the activity's detail id, then posts message
 * 8 so the handler shows progress and requests that detail.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class FanDetailClickListener implements View.OnClickListener {

    final MessageBoxFanActivity activity;

    FanDetailClickListener(MessageBoxFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.detailId = (String) v.getTag();
        activity.handler.sendEmptyMessage(8);
    }
}
