/*
 * When started, builds the password request parameters on this thread and sends them with the
 * request code through the activity's requestManager. Only code 212 has parameters; any other code
 * is sent with null.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.network.RequestParam;

import java.util.ArrayList;

class CommunityPwdLoaderThread extends Thread {
    final CommunityPwdActivity activity;
    private final int requestCode;

    CommunityPwdLoaderThread(CommunityPwdActivity activity, int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ArrayList<RequestParam> params = null;
        switch (requestCode) {
            case 212: {
                params = activity.buildRequestParams();
                break;
            }
        }
        activity.requestManager.sendRequest(requestCode, params);
    }
}
