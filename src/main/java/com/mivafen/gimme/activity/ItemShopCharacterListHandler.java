/*
 * Runs UI work for ItemShopCharacterListActivity on this handler's thread, keyed by message code.
 * Code 2 refreshes the adapter, 3 starts a content download, 97 and 98 show and dismiss the
 * progress dialog, and 99 and 96 show failure popups. Other codes are ignored. The download path
 * only starts the service; it neither waits for nor observes the result.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class ItemShopCharacterListHandler extends Handler {
    final ItemShopCharacterListActivity activity;

    ItemShopCharacterListHandler(ItemShopCharacterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.adapter.notifyDataSetChanged();
                break;
            case 3:
                // msg.obj must be a Bundle or null, and a null Bundle does nothing; any other type
                // would fail the cast.
                Bundle downloadInfo = (Bundle)msg.obj;
                if (downloadInfo != null) {
                    String url = downloadInfo.getString("DOWNLOAD_CONTENT_URL");
                    String filePath = downloadInfo.getString("DOWNLOAD_CONTENT_PATH");
                    // A download is queued only when a URL is given and nothing is yet stored at
                    // the target path, so a repeated message for an existing file starts no second
                    // download.
                    if (!TextUtils.isEmpty(url) && !FileUtils.hasContentAtPath(filePath)) {
                        ArrayList<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
                        downloadRequests.add(new DownloadRequest(7, url, filePath, "DOWNLOAD_CONTENT_PATH"));
                        Intent downloadIntent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                        // setPackage limits delivery of the intent to this app's own package.
                        downloadIntent.setPackage(activity.getPackageName());
                        downloadIntent.putExtra("download_request", downloadRequests);
                        activity.startService(downloadIntent);
                    }
                }
                break;
            case 97:
                activity.showProgressDialog(activity.context);
                break;
            case 98:
                activity.dismissProgressDialog();

                break;
            case 99:
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_network_fail);
                dialog.setMessage(R.string.network_fail_message);
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;
            case 96:
                CustomPopupDialog commandResultFailDialog = new CustomPopupDialog(activity.context);
                // arg1 and arg2 carry string resource ids for the popup's title and message.
                commandResultFailDialog.setTitle(msg.arg1);
                commandResultFailDialog.setMessage(msg.arg2);
                commandResultFailDialog.setOkButton(android.R.string.ok, null);
                commandResultFailDialog.show();
                break;
        }
    }
}
