/*
 * OK-button listener for the deleted-room popup. It sends 12 through the handler's own activity,
 * which shows progress and requests type 206 for selectedRoom.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class FavoriteRetryClickListener implements View.OnClickListener {
    final FavoriteActivityHandler parent;

    FavoriteRetryClickListener(FavoriteActivityHandler parent) {
        this.parent = parent;
    }

    public void onClick(View v) {
        parent.activity.handler.sendEmptyMessage(12);
    }
}
