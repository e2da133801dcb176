/*
 * Watches page-load progress in the agreement screen's WebView and, once progress reaches 100,
 * sends message 98 to the activity's messageHandler, which ServiceAgreeHandler treats as hide
 * progress.
 */
package com.mivafen.gimme.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ServiceAgreeProgressClient extends WebChromeClient {
    final ServiceAgreeActivity activity;

    ServiceAgreeProgressClient(ServiceAgreeActivity serviceAgreeActivity) {
        this.activity = serviceAgreeActivity;
    }

    /**
     * Close-window requests from the page are ignored.
     */
    @Override
    public void onCloseWindow(WebView window) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100) {
            this.activity.messageHandler.sendEmptyMessage(98);
        }
    }
}
