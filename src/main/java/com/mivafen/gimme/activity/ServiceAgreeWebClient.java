/*
 * Reports page-load progress for the agreement WebView; any value of 100 or more posts message 98,
 * which ServiceAgreeHandler handles by hiding the progress indicator.
 */
package com.mivafen.gimme.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ServiceAgreeWebClient extends WebChromeClient {
    final ServiceAgreeActivity activity;

    ServiceAgreeWebClient(ServiceAgreeActivity serviceAgreeActivity) {
        this.activity = serviceAgreeActivity;
    }

    /**
     * Requests from the page to close its window are ignored.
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
