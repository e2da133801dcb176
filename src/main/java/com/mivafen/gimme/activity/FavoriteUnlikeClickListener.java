/*
 * Unlike-button listener for the unfavorite popup. It sends 12, which shows progress and requests
 * type 206 for the activity's selectedRoom.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class FavoriteUnlikeClickListener implements View.OnClickListener {
    final FavoriteListAdapter adapter;

    FavoriteUnlikeClickListener(FavoriteListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View target) {
        adapter.activity.handler.sendEmptyMessage(12);
    }
}
