/*
 * Exits the app when clicked. The splash handler uses it as the OK action of the network error
 * dialog on older Android versions.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class SplashRetryListener implements View.OnClickListener {
    final SplashHandler handler;

    SplashRetryListener(SplashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        AppUtil.exitApp(handler.activity.context);
    }
}
