/*
 * Receives the outcome of one finished download from the downloader.
 */
package com.mivafen.gimme.httpdownload;

public interface DownloadCallback {
    void onResult(DownloadResult params);
}
