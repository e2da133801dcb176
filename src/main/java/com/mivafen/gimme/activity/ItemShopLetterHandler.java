/*
 * Handles two message codes for ItemShopLetterActivity. Code 2 rebuilds and redisplays the list
 * and marks the filter that matches sortOrder. Code 3 starts a download of one missing file. Other
 * codes are ignored.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class ItemShopLetterHandler extends Handler {
    final ItemShopLetterActivity activity;

    ItemShopLetterHandler(ItemShopLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // refreshList runs before notifyDataSetChanged so the adapter sees the new list
                // when it redraws.
                activity.refreshList();
                activity.adapter.notifyDataSetChanged();

                // A sortOrder of 1 selects the left filter, and any other value selects the right
                // one; ItemShopLetterTabClickListener sets that other value to 2.
                if (activity.sortOrder == 1) {
                    activity.leftFilter.setSelected(true);
                    activity.rightFilter.setSelected(false);
                } else {
                    activity.leftFilter.setSelected(false);
                    activity.rightFilter.setSelected(true);
                }
                break;
            case 3:
                Bundle downloadInfo = (Bundle)msg.obj;
                if (downloadInfo != null) {
                    String url = downloadInfo.getString("DOWNLOAD_CONTENT_URL");
                    String filePath = downloadInfo.getString("DOWNLOAD_CONTENT_PATH");
                    // Skipped when the URL is empty or a file already exists at the path, so a
                    // repeated message starts no second download.
                    if (!TextUtils.isEmpty(url) && !FileUtils.hasContentAtPath(filePath)) {
                        ArrayList<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
                        downloadRequests.add(new DownloadRequest(7, url, filePath, "DOWNLOAD_CONTENT_PATH"));
                        Intent downloadIntent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                        downloadIntent.setPackage(activity.getPackageName());
                        downloadIntent.putExtra("download_request", downloadRequests);
                        activity.startService(downloadIntent);
                    }
                }
                break;
        }
    }
}
