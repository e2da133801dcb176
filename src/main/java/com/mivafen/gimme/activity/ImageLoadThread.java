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
                imageInfos = activity.loadImages();
                break;
            default:
                break;
        }
        // Any type other than 209 sends a null list. The session key is read on this background
        // thread.
        activity.requester.onResponse(type, activity.userSession.getSessionKey(), imageInfos);
    }
}
