/*
 * Handles two message codes for ItemShopPackageActivity. Code 2 reloads and redisplays the items
 * and marks the tab that matches sortOrder. Code 3 starts a download of one missing file. Other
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

class ItemShopPackageHandler extends Handler {
    final ItemShopPackageActivity activity;

    ItemShopPackageHandler(ItemShopPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // loadItems runs before notifyDataSetChanged so the list adapter sees the new
                // items when it redraws.
                activity.loadItems();
                activity.listAdapter.notifyDataSetChanged();

                // A sortOrder of 1 selects the left tab, and any other value selects the right
                // tab.
                if (activity.sortOrder == 1) {
                    activity.leftTabView.setSelected(true);
                    activity.rightTabView.setSelected(false);
                } else {
                    activity.leftTabView.setSelected(false);
                    activity.rightTabView.setSelected(true);
                }
                break;
            case 3:

                // msg.obj must be a Bundle or null; a null Bundle does nothing, and any other type
                // would fail the cast.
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
