/*
 * Runs one HTTP download as an AsyncTask. The background step fetches the URL, by GET or by POST
 * when form parameters are still held, and streams the body into a temp file beside the target
 * path. Each chunk publishes byte progress, which the progress step turns into a notification
 * percent and a callback on the owning Downloader. When the task ends, the result is checked
 * against the response status kept in a field and handed to the owner. setDownloadId must be
 * called before execution, because the result reports that id.
 */
package com.mivafen.gimme.httpdownload;

import android.os.AsyncTask;

import com.mivafen.gimme.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class DownloadTask extends AsyncTask {

	final Downloader owner;
	private boolean showNotification = false;
	private int downloadId ;
	private HttpResponse response ;

	/**
	 * Held weakly, so the POST body is used only while the caller still references the list; once
	 * it is cleared, the request falls back to GET.
	 */
	private WeakReference<ArrayList<NameValuePair>> postParams;

	DownloadTask(Downloader d, ArrayList<NameValuePair> param) {
		owner = d;
		postParams = new WeakReference<ArrayList<NameValuePair>>(param);
	}

	/**
	 * params[0] is the URL and params[1] the final path. On success the result's file is the temp
	 * file; on an I/O failure the file stays unset and the exception is stored as the error.
	 */
	protected DownloadResult download(String... params) {

		HttpClient client = null;
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		DownloadResult result = new DownloadResult();

		try {
			// Download the url given in params
			client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			// Both connecting and each socket read give up after ten seconds, which surfaces as an
			// IOException.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			
			// TODO: Not used currently
			if (null == postParams.get()) {
				this.response = client.execute(new HttpGet(params[0]));
			} else {
				HttpPost request = new HttpPost(params[0]);
				request.setEntity(new UrlEncodedFormEntity(postParams.get()));
				this.response = client.execute(request);
			}
			
			HttpEntity entity = this.response.getEntity();
			input = new BufferedInputStream(entity.getContent());
			// The temp name inserts "temp" before the last dot, so "dir/song.mp3" becomes
			// "dir/songtemp.mp3"; with no dot, as in "dir/data", it is appended to give
			// "dir/datatemp".
			int dot = params[1].lastIndexOf(".");
			if (dot < 0)
				dot = params[1].length();
			File dFile = new File(params[1].substring(0, dot)+"temp"+ params[1].substring(dot));
			
			if (dFile.exists())
				FileUtils.deleteFile(dFile);

			dFile.createNewFile();
			output = new BufferedOutputStream(new FileOutputStream(dFile));

			int read = 0;
			// total is the server's Content-Length, which is -1 when the length is unknown.
			long total = entity.getContentLength(), progress = 0;
			byte[] buffer = new byte[4096];

			while ((read = input.read(buffer)) != -1) {
				progress += read;
				this.publishProgress(new Long[] { progress, total });
				output.write(buffer, 0, read);
			}
			output.flush();

			// file downloaded successfully
			result.file = dFile;
		} catch (IOException e) {
			result.error = e;
			e.printStackTrace();
		} finally {
			// Set in finally so that failed results also carry the id the service needs to find
			// the request.
			result.statusCode = downloadId ;
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ex) {
			}
		}

		return result;

	}


	// method to set downloadId
	public void setDownloadId(int id){
		this.downloadId = id;
	}
	
	// callback if download is complete
	protected void deliverResult(DownloadResult result) {
		try {
			// Any status other than 200, 201 or 202 deletes the written file, so callers receive a
			// null file.
			if (!this.owner.isSuccessStatus(this.response.getStatusLine().getStatusCode())) {
				if (null != result.file && result.file.exists())
					result.file.delete();
				result.file = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (this.showNotification)
				this.owner.notifier.cancel();
		}

		// reporting here to keep all callbacks on main thread
		this.owner.notifyComplete(result);
	}

	protected void reportProgress(Long... progress) {
		if (this.showNotification)
			this.owner.notifier.updateProgress((int) (progress[0] * 100 / progress[1]));
		this.owner.notifyProgress(downloadId, progress[0], progress[1]);
	}

	protected Object doInBackground(Object... Object) {
		return download((String[]) Object);
	}

	protected void onPostExecute(Object result) {
		deliverResult((DownloadResult) result);
	}

	protected void onPreExecute() {
		if (this.showNotification)
			this.owner.notifier.show();
	}

	protected void onProgressUpdate(Object... progress) {
		reportProgress((Long[]) progress);
	}
}
