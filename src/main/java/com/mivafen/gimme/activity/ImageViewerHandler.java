/*
 * Handler that runs the image viewer's UI steps from message codes. Code 2 starts an async load of
 * type 209, 3 rebuilds rows and redraws, 4 only redraws, and 5 and 6 toggle progress. Codes 7 and
 * 8 hand missing originals and thumbnails to the content-download service, and 99 shows a
 * network-failure popup. Slide callbacks post 2 and then 3, so loading always comes before the
 * rows are rebuilt.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.model.ImageInfo;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class ImageViewerHandler extends Handler {

    final CommunityImageAllViewerActivity activity;

    ImageViewerHandler(CommunityImageAllViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 2:
                activity.loadImagesAsync(209);
                break;
            case 3:
                activity.buildRows();
                activity.adapter.notifyDataSetChanged();

                // While loading is true, the list jumps to the top once and the flag is cleared,
                // so later rebuilds keep the scroll position.
                if (activity.loading) {
                    activity.loading = false;
                    activity.listView.setSelection(0);
                }
                break;
            case 4:
                activity.adapter.notifyDataSetChanged();
                break;
            case 5:
                activity.showProgressDialog(activity.context);
                break;
            case 6:
                activity.hideProgressDialog();
                break;
            case 7:
                // Each image gets its own one-item request list and its own service start. Images
                // with no originalUrl, or whose originalPath already has content, are skipped.
                // Request ids are 500 plus the index, so index 2 gets 502, and the tag ends with
                // the index.
                for(int i=0; i<activity.images.size(); i++) {
                    ArrayList<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
                    String imageurl;
                    if (!TextUtils.isEmpty(activity.images.get(i).originalUrl) && !FileUtils.hasContentAtPath(activity.images.get(i).originalPath)) {
                        imageurl = activity.images.get(i).originalUrl;
                        downloadRequests.add(new DownloadRequest(500+i, imageurl,activity.images.get(i).originalPath, "DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL" + String.valueOf(i)));
                    }
                    if (!downloadRequests.isEmpty()) {
                        // setPackage limits the intent to this app's own components, so only its
                        // download service can receive it.
                        Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                        intent.setPackage(this.activity.getPackageName());
                        intent.putExtra("download_request", downloadRequests);
                        activity.startService(intent);
                    }
                }
                break;
            case 8:

                ArrayList<ImageInfo> allimages = new ArrayList<ImageInfo>();
                allimages.addAll(activity.images);
                // headerImage goes last, so its id is 10000 plus images.size(); with 4 images, the
                // header gets 10004.
                allimages.add(activity.headerImage);

                for(int i=0; i<allimages.size(); i++) {
                    ArrayList<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
                    String imageurl;
                    // A thumbnail is queued only when it has a thumbnailPath and nothing is stored
                    // at that path yet.
                    if (!TextUtils.isEmpty(allimages.get(i).thumbnailPath) && !FileUtils.hasContentAtPath(allimages.get(i).thumbnailPath)) {
                        imageurl = allimages.get(i).thumbnailUrl;
                        downloadRequests.add(new DownloadRequest(10000+i, imageurl,allimages.get(i).thumbnailPath, "DOWNLOAD_IMAGE_THUMBNALE_LIST_MY_MESSAGE_DETAIL" + String.valueOf(i)));
                    }
                    if (!downloadRequests.isEmpty()) {
                        Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                        intent.setPackage(this.activity.getPackageName());
                        intent.putExtra("download_request", downloadRequests);
                        activity.startService(intent);
                    }
                }
                break;
            case 99:
                CustomPopupDialog networkPopup = new CustomPopupDialog(activity.context);
                networkPopup.setTitle(R.string.t_dialog_network_fail);
                networkPopup.setMessage(R.string.network_fail_message);
                networkPopup.setPositiveButton(android.R.string.ok, null);
                networkPopup.show();
                break;
        }
    }
}
