/*
 * Click listener that exits the whole app through AppUtil.exitApp, using the activity's context,
 * whenever its view is clicked.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class FavoriteHelpClickListener implements View.OnClickListener {

    final CommunityFavoriteActivity activity;

    FavoriteHelpClickListener(CommunityFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtil.exitApp(activity.context);
    }
}
