/*
 * Runs on its own thread to build the list for one request code with the matching load method of
 * the activity, then hands the code and that list to the activity's request manager.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ComposeListLoaderThread extends Thread {
    final ComposeMessageActivity activity;
    private final int requestCode;

    ComposeListLoaderThread(ComposeMessageActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // Any code other than 131, 134, 135 or 140 leaves the list null, and that null is still
        // passed on.
        ArrayList list = null;
        switch(this.requestCode) {
            case 131:
                list = this.activity.loadLetterItems();
                break;
            case 134:
                list = this.activity.loadStampItems();
                break;
            case 135:
                list = this.activity.loadSendItems();
                break;
            case 140:
                list = this.activity.loadDownloadItems();
        }

        this.activity.requestManager.request(this.requestCode, list);
    }
}
