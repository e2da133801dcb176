/*
 * Starts download tasks and relays their progress and results to registered callbacks. Each
 * startDownload call builds a new DownloadTask tagged with the caller's id. The task calls back
 * into isSuccessStatus, notifyProgress and notifyComplete and drives the shared notifier.
 * Callbacks are optional and are skipped when unset.
 */
package com.mivafen.gimme.httpdownload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class Downloader implements Transfer {

	private DownloadCallback callback;
	private ProgressCallback progressListener;
	private Context context;
	Notifier notifier;

	public Downloader(Context c) {
		context = c;
		notifier = new Notifier(context);
	}

	/**
	 * Only 200, 201 and 202 count as success; any other code, including other 2xx codes, counts as
	 * failure.
	 */
	boolean isSuccessStatus(int statusCode) {
		switch (statusCode) {
		case HttpURLConnection.HTTP_ACCEPTED:
		case HttpURLConnection.HTTP_CREATED:
		case HttpURLConnection.HTTP_OK:
			return true;
		}

		return false;
	}

	void notifyProgress(int id, long progress, long total) {
		if (progressListener != null)
			progressListener.onProgress(id, progress, total);
	}
	
	// Start download task for a single request
	public void startDownload(int id, String url, String path, ArrayList<NameValuePair> post_params) {
		
		DownloadTask task = new DownloadTask(this, post_params);
		task.setDownloadId(id);

		// On API 11 and later the thread pool executor is named explicitly, so downloads run in
		// parallel rather than one after another.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// parallel tasks supported only in Android 3.0+ and up
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url, path });
		} else {
			task.execute(new String[] { url, path });
		}
	}

	
	// Notify callback when download is complete
	void notifyComplete(DownloadResult result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	// Callbacks for tracking download progress
	public void setCallback(DownloadCallback downloadCallback) {
			this.callback = downloadCallback;
	}
}
