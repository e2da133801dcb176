/*
 * Progress listener held by the service; its onProgress ignores every update, so no progress is
 * tracked.
 */
package com.mivafen.gimme.httpdownload;

// callback for reporting progress
class ServiceProgressCallback implements ProgressCallback {
	final HttpDownloadService service;
	ServiceProgressCallback(HttpDownloadService s) {
		service = s ;
	}
	@Override
	public void onProgress(int downloadId, long progress, long total) {}
}
