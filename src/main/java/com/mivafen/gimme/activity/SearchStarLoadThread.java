/*
 * Runs one API request off the UI thread through the activity's apiClient. Request code 106 is
 * sent with auth parameters, 109 and 110 with celebrity parameters, and any other code with null
 * params.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class SearchStarLoadThread extends Thread {
    final SearchStarActivity activity;
    private final int loadType;

    SearchStarLoadThread(SearchStarActivity searchStarActivity, int loadType) {
        this.activity = searchStarActivity;
        this.loadType = loadType;
    }

    @Override
    public void run() {
        ArrayList params = null;
        switch (this.loadType) {
            case 106:
                params = this.activity.buildAuthParams();
                break;
            case 109:
            case 110:
                params = this.activity.buildCelebrityParams();
                break;
            default:
                break;
        }
        this.activity.apiClient.request(this.loadType, params);
    }
}
