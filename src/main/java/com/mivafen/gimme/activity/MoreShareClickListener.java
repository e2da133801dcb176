/*
 * Click listener for MoreActivity that, on any tap, passes the activity's context to
 * AppUtil.exitApp and ignores the tapped view.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class MoreShareClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreShareClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtil.exitApp(activity.context);
    }
}
