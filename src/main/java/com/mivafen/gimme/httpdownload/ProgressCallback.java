/*
 * Receives byte progress for one download, with its id and total.
 */
package com.mivafen.gimme.httpdownload;

public interface ProgressCallback {

	void onProgress(int request, long progress, long total);
}
