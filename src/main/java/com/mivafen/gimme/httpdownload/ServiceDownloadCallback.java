/*
 * Handles each finished download for the service. The result's id selects the request; a
 * non-empty, error-free file is renamed onto the request's path and marked 1, and otherwise it is
 * deleted and marked 2. Once no request of the same group is still 0, any failure triggers a retry
 * while retries remain; otherwise the group's completion is signalled and its start id released.
 */
package com.mivafen.gimme.httpdownload;

import android.app.PendingIntent;
import android.content.Intent;

import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;

class ServiceDownloadCallback implements DownloadCallback {

	final HttpDownloadService service;

	ServiceDownloadCallback(HttpDownloadService service) {
		this.service = service ;
	}

	@Override
	public void onResult(DownloadResult result) {

		DownloadRequest req = this.service.downloads.get(result.statusCode);
		int id = 0;
		String type = "";
		
		try {
			id = req.getId();
			type = req.getType(); 
			if (FileUtils.hasContent(result.file) && result.error == null) {
				result.file.renameTo(new File(req.getPath()));
				req.setStatus(1) ;
			} else {
				FileUtils.deleteFile(result.file);
				req.setStatus(2) ;
			}
		} catch (IndexOutOfBoundsException e) {
		}

		// check if complete downloads
		int result_failed = 0;
		for (DownloadRequest r : this.service.downloads) {
			if (r.getId() == id && r.getStatus() == 2) {
				result_failed = 1;
			}
			if (r.getId() == id && r.getStatus() == 0) { 
				return;
			}
		}

		// restart download if interrupted - 3 times only
		if (result_failed == 1) {
			// Post-decrement from 3 allows restarts at 3, 2 and 1, so a group is retried at most
			// three times before reporting.
			if (this.service.retriesLeft-- > 0) {
				this.service.restartDownload(id);
				return;
			}
		}

		// notifications
		if (this.service.pendingIntent != null) {
			try {
				this.service.pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {

			}
		} else {
			Intent succIntent = new Intent(GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
			succIntent.putExtra("download_type", type);
			// True only when every request in the group finished.
			succIntent.putExtra("iscomplete", result_failed == 0 ? true : false);
			this.service.sendBroadcast(succIntent);
		}

		this.service.stopSelfResult(this.service.startIds.get(id));
	}
}
