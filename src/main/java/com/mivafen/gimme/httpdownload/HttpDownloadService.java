/*
 * Background service that accepts batches of download requests, runs each through its own
 * Downloader and signals when a batch finishes. Start commands are queued onto a HandlerThread,
 * where the handler passes the intent to addDownloads. Every request is appended to downloads, and
 * its list index becomes its download id, which results use to find it again. The shared callback
 * updates request statuses, may call restartDownload for failed ones, and stops the service for
 * the batch's start id kept in startIds.
 */
package com.mivafen.gimme.httpdownload;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpDownloadService extends Service {

	/**
	 * Grows for the service's lifetime; positions must stay stable, because download ids are
	 * indexes into this list.
	 */
	ArrayList<DownloadRequest> downloads = new ArrayList<DownloadRequest>();
	/**
	 * Maps a request group id to the start id of the intent that brought it, for use with
	 * stopSelfResult.
	 */
	Map<Integer, Integer> startIds = new HashMap<Integer, Integer>();
	/**
	 * Shared by all groups and reset to 3 by the handler on each download intent.
	 */
	int retriesLeft = 3;

	// use to restart the downloads of a group that were interrupted or failed
	final void restartDownload(int id) {
		for (int i = 0; i < downloads.size(); i++) {
			DownloadRequest req = downloads.get(i);
			// Only failed entries of the group are restarted, and setting them back to 0 makes the
			// callback wait for them again. The index i is reused as the id, so results land on
			// the same entry.
			if (req.getId() == id && req.getStatus() == 2) {
				req.setStatus(0);
				Downloader d = new Downloader(getBaseContext());
				d.setCallback(callback);
				d.startDownload(i, req.getUrl(), req.getPath(), null);
			}
		}
	}
	
	// start downloads for the requests carried by the intent
	final boolean addDownloads(int startId, Intent intent) {

		boolean hasDownloads = false;

		Bundle bundle = intent.getExtras();
		ArrayList<DownloadRequest> requests = null;
		if (bundle != null) {
			// When a pending intent comes with the requests, it replaces the completion broadcast;
			// it is stored on the service and overwrites any earlier one.
			pendingIntent = (PendingIntent) bundle.getParcelable("gcm_pending_intent");
			requests = (ArrayList<DownloadRequest>) bundle.getSerializable("download_request");
		} else {
			requests = (ArrayList<DownloadRequest>) intent.getSerializableExtra("download_request");
		}

		if (requests != null && requests.size() != 0) {
			hasDownloads = true;
			for (int i = 0; i < requests.size(); i++) {
				DownloadRequest request = requests.get(i);
				// Taken before the add below, so it equals the request's index once added.
				int dId = downloads.size();
				Downloader d = new Downloader(getBaseContext());
				d.setCallback(callback);
				d.startDownload(dId, request.getUrl(), request.getPath(), null);
				downloads.add(request);
			}
			// Keyed by the last request's id, so a batch is expected to share one group id.
			startIds.put(downloads.get(downloads.size() - 1).getId(), startId);
		}

		return hasDownloads;
	}

	private ServiceHandler serviceHandler;
	private Looper serviceLooper;
	PendingIntent pendingIntent;

	private DownloadCallback callback = new ServiceDownloadCallback(this);
	private ProgressCallback progressListener = new ServiceProgressCallback(this);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public HttpDownloadService() {
		super();
	}

	// initialize background handler in new thread
	@Override
	public void onCreate() {

		// Work runs on a background-priority thread whose looper backs the handler; onDestroy
		// quits that looper.
		HandlerThread thread = new HandlerThread("HttpDownloadService", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		serviceLooper = thread.getLooper();
		serviceHandler = new ServiceHandler(this, serviceLooper);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		serviceLooper.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = serviceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		serviceHandler.sendMessage(msg);
		// START_STICKY has the system recreate the service if it is killed; the restart then
		// arrives with a null intent, which the handler ignores.
		return START_STICKY;
	}
}
