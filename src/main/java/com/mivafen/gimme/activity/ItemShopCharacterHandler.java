/*
 * Queues a content download for the item shop screen. Message 1 carries a Bundle with a URL and a
 * local path. A download request goes out only when the bundle is present, the URL is not empty
 * and the path has no content yet. In that case one DownloadRequest with id 7 goes to the content
 * download service, named by action and limited by setPackage to this app.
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

class ItemShopCharacterHandler extends Handler {
    final ItemShopCharacterActivity activity;

    ItemShopCharacterHandler(ItemShopCharacterActivity itemshopcharacteractivity) {
        activity = itemshopcharacteractivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        // Codes other than 1 are ignored.
        default:
            break;

        case 1:
            Bundle bundle = (Bundle)message.obj;
            if (bundle != null) {
                String s = bundle.getString("DOWNLOAD_CONTENT_URL");
                String s1 = bundle.getString("DOWNLOAD_CONTENT_PATH");
                if (!TextUtils.isEmpty(s) && !FileUtils.hasContentAtPath(s1)) {
                    ArrayList arraylist = new ArrayList();
                    DownloadRequest downloadrequest = new DownloadRequest(7, s, s1, "DOWNLOAD_CONTENT_PATH");
                    arraylist.add(downloadrequest);
                    Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                    intent.setPackage(activity.getPackageName());
                    intent.putExtra("download_request", arraylist);
                    activity.startService(intent);
                }
            }
            break;
        }
    }
}
