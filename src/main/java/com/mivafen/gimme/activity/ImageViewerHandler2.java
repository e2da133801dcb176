/*
 * Handles messages for the image viewer on its thread. Message 1 makes the pager adapter reload
 * the images on its live pages. Message 2 walks the image URLs and local paths side by side. For
 * each image whose URL is set but whose path has no content yet, it asks the content download
 * service for a download.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class ImageViewerHandler2 extends Handler {
    final ImageViewerActivity activity;

    ImageViewerHandler2(ImageViewerActivity imageviewractivity) {
        activity = imageviewractivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 1:
                activity.adapter.notifyDataSetChanged();
                break;

            case 2:
                if (activity.imageList != null && activity.imagePaths != null) {
                    ArrayList arraylist = new ArrayList();
                    // The walk stops at the shorter of the two lists, so any extra URLs or paths
                    // are skipped.
                    for (int i = 0; i < activity.imageList.size() && i < activity.imagePaths.size(); i++) {
                        ArrayList arraylist1 = new ArrayList();
                        // Download only images that are not stored locally yet
                        if (!TextUtils.isEmpty((CharSequence)activity.imageList.get(i)) && !FileUtils.hasContentAtPath((String)activity.imagePaths.get(i))) {
                            // The request id and tag both carry the index: for example, image 3
                            // gets id 503 and a tag ending in 3.
                            int j = i + 500;
                            String s = (String)activity.imageList.get(i);
                            String s1 = (String)activity.imagePaths.get(i);
                            arraylist1.add(new DownloadRequest(j, s, s1, (new StringBuilder("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL")).append(String.valueOf(i)).toString()));
                        }
                        // Each missing image gets its own one-item list and its own startService
                        // call.
                        if (!arraylist1.isEmpty()) {
                            Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                            intent.setPackage(activity.getPackageName());
                            intent.putExtra("download_request", arraylist1);
                            activity.startService(intent);
                        }
                    }

                }
                break;
        }
    }
}
