/*
 * Drives ItemShopDetailActivity by message code. Code 1 refreshes the views and the gold balance
 * from MyProfile, code 2 collects downloads for the item's letter images and starts the download
 * service, and codes 3 and 4 show and dismiss the progress dialog. Code 2 posts code 3 to the
 * activity's handler before it starts the service, so the request to show the progress dialog is
 * queued first.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class ItemShopDetailHandler extends Handler {
    final ItemShopDetailActivity activity;

    ItemShopDetailHandler(ItemShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.updateViews();
                activity.goldText.setText(AppUtil.formatNumberWithCommas(MyProfile.getInstance().getGold()));
                break;
            case 2:
                ArrayList<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
                ShopItem cItem = activity.itemInfo;
                // For category 5, the images come from the letter paper that the item's bundle
                // points to, looked up in ShopCatalog. If the lookup returns null, nothing is
                // requested.
                if (activity.itemInfo.getCategory() == 5) {
                    cItem = ShopCatalog.getInstance().getLetterPaper(activity.itemInfo.getBundle().getLetterPaperId());
                }
                if (cItem != null) {
                    String pattern = "DOWNLOAD_FAN_MESSAGE_LETTER";
                    // Each of the top, middle and bottom parts is queued only when its URL is set
                    // and its file is missing. This gives between zero and three requests, all
                    // sharing one pattern tag.
                    if (!TextUtils.isEmpty(cItem.getTopImage()) && !FileUtils.hasContentAtPath(cItem.getTopPath())) {
                        downloadRequests.add(new DownloadRequest(7, cItem.getTopImage(), cItem.getTopPath(), pattern));
                    }
                    if (!TextUtils.isEmpty(cItem.getMiddleImage()) && !FileUtils.hasContentAtPath(cItem.getMiddlePath())) {
                        downloadRequests.add(new DownloadRequest(7, cItem.getMiddleImage(), cItem.getMiddlePath(), pattern));
                    }
                    if (!TextUtils.isEmpty(cItem.getBottomImage()) && !FileUtils.hasContentAtPath(cItem.getBottomPath())) {
                        downloadRequests.add(new DownloadRequest(7, cItem.getBottomImage(), cItem.getBottomPath(), pattern));
                    }

                }

                // With nothing to fetch, neither the progress dialog nor the service is started.
                if (!downloadRequests.isEmpty()) {
                    activity.handler.sendEmptyMessage(3);
                    Intent downloadIntent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                    downloadIntent.setPackage(activity.getPackageName());
                    downloadIntent.putExtra("download_request", downloadRequests);
                    activity.startService(downloadIntent);
                }
                break;
            case 3:
                activity.showProgressDialog(activity.context);
                break;
            case 4:
                activity.dismissProgressDialog();
                break;
        }
    }
}
