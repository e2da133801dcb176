/*
 * Exits the app whenever the splash network-error dialog is dismissed, whether by its OK button or
 * any other way.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

import com.mivafen.gimme.util.AppUtil;

class SplashDismissListener implements DialogInterface.OnDismissListener {
    final SplashHandler handler;

    SplashDismissListener(SplashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppUtil.exitApp(handler.activity.context);
    }
}
