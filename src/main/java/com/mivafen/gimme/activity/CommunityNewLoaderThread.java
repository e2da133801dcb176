/*
 * When started, builds the create-room arguments on this thread and sends them with the request
 * code through the activity's requester.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.network.RequestParam;

import java.util.ArrayList;

class CommunityNewLoaderThread extends Thread {
    final CommunityNewActivity activity;
    private final int requestCode;

    CommunityNewLoaderThread(CommunityNewActivity activity, int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ArrayList<RequestParam> args = null;
        switch (requestCode) {
            // Only code 203 builds arguments; any other code is sent with null.
            case 203:
                args = activity.buildCreateRoomArgs();
                break;
        }
        activity.requester.sendRequest(requestCode, args);
    }
}
