/*
 * Sends one MoreActivity request on its own thread. run picks parameters by request type, with
 * only 168 getting list parameters from buildListParams, then passes the type and parameters to
 * activity.requester.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class MoreDataLoaderThread extends Thread {
    final MoreActivity activity;
    private final int requestType;

    MoreDataLoaderThread(MoreActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        ArrayList params = null;
        switch (requestType) {
            case 168: {
                params = activity.buildListParams();
                break;
            }
            // Any other request type is sent with null params.
            default:
                break;
        }

        activity.requester.request(requestType, params);
    }
}
