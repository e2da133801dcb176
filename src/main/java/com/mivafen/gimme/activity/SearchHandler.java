/*
 * Handles two messages for the search screen on the handler's thread. Message 1 shows the clear
 * button only while the search field has text and refreshes the result adapter. Message 2 starts
 * the content download service for a Bundle's URL and path when nothing is stored at that path
 * yet.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class SearchHandler extends Handler {

	final ItemShopSearchActivity activity;
	
	SearchHandler (ItemShopSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1 :
			activity.closeButton.setVisibility(activity.searchInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
			
			activity.adapter.notifyDataSetChanged();
			break;
			
		case 2 :
			Bundle contentData = (Bundle) msg.obj;
			String contentUrl;
			String contentPath;
			
			// A null Bundle, an empty URL or content already at the path makes the message do
			// nothing.
			if (contentData != null) {
				contentUrl = contentData.getString("DOWNLOAD_CONTENT_URL");
				contentPath = contentData.getString("DOWNLOAD_CONTENT_PATH");
				
				if (TextUtils.isEmpty(contentUrl) == false) {
					// The service receives a one-element list holding request type 7 and the path
					// key DOWNLOAD_CONTENT_PATH.
					if (FileUtils.hasContentAtPath(contentPath) == false) {
						ArrayList<DownloadRequest> contentRequest = new ArrayList<DownloadRequest> ();
						contentRequest.add(new DownloadRequest(7, contentUrl, contentPath, "DOWNLOAD_CONTENT_PATH"));
						
						Intent intent = new Intent ("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
						// setPackage limits this action intent to a service inside this app.
						intent.setPackage(activity.getPackageName());
						intent.putExtra ("download_request", contentRequest);
						activity.startService(intent);
					}
				}
			}
			break;
		}
	}
	
}
