package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ImageLoadThread extends Thread {
    final CommunityImageAllViewerActivity activity;
    private final int type;

    ImageLoadThread(CommunityImageAllViewerActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void run() {
        ArrayList imageInfos = null;

        switch (type) {
            case 209:
                imageInfos = activity.buildImageListArgs();
                break;
            default:
                break;
        }
        // Any type other than 209 sends a null list. The room's base URL is read on this background
        // thread.
        activity.apiClient.request(type, activity.room.getUrl(), imageInfos);
    }
}
