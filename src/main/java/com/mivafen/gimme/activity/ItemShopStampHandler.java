/*
 * Handles two message codes on the stamp shop activity's looper. Code 2 reloads the items,
 * refreshes the adapter and matches the sort tab buttons to sortOrder. Code 3 asks the content
 * download service to fetch one file named in a Bundle. Other codes are ignored.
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

class ItemShopStampHandler extends Handler {
  final ItemShopStampActivity activity;

  ItemShopStampHandler(ItemShopStampActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {

      case 2:
        activity.loadItems();
        activity.adapter.notifyDataSetChanged();
        // sortOrder 1 selects the left tab; any other value selects the right.
        if (activity.sortOrder == 1) {
          activity.leftButton.setSelected(true);
          activity.rightButton.setSelected(false);
        }else {
          activity.leftButton.setSelected(false);
          activity.rightButton.setSelected(true);
        }
        break;

      case 3:
        Bundle bundle = (Bundle) msg.obj;
        if (bundle != null) {
          String url = bundle.getString("DOWNLOAD_CONTENT_URL");
          String path = bundle.getString("DOWNLOAD_CONTENT_PATH");
          // A download starts only when a URL is present and nothing exists yet at the target
          // path. A null bundle does nothing.
          if (!TextUtils.isEmpty(url) && !FileUtils.hasContentAtPath(path)) {
            final ArrayList<DownloadRequest> newRequest = new ArrayList<DownloadRequest>();
            newRequest.add(new DownloadRequest(7, url, path, "DOWNLOAD_CONTENT_PATH"));

            final Intent invokeDownload = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
            // setPackage restricts the intent to this app's own package.
            invokeDownload.setPackage(activity.getPackageName());
            invokeDownload.putExtra("download_request", newRequest);
            activity.startService(invokeDownload);
          }
        }
        break;

      default:
        break;
    }
  }
}
