/*
 * Background thread that builds request parameters for one load type and hands both to the
 * activity's requester. Types 173 and 136 use list parameters and 117 uses detail parameters; any
 * other type is sent with null parameters.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class FanMessageLoaderThread extends Thread {

    private final int loadType;
    final MessageBoxFanActivity activity;

    FanMessageLoaderThread(MessageBoxFanActivity activity, int loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public void run() {
        ArrayList params = null;
        switch (loadType) {
            case 173:
            case 136:
                params = activity.buildListParams();
                break;
            case 117:
                params = activity.buildDetailParams();
                break;
        }
        activity.requester.request(loadType, params);
    }

}
