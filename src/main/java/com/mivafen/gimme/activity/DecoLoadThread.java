/*
 * Builds, on its own thread, the parameter list for one request code with the matching
 * DecoSelectActivity builder, then passes the code and list to its request manager. Codes other
 * than 131, 142 and 172 send a null list.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class DecoLoadThread extends Thread {
    final DecoSelectActivity activity;
    private final int requestCode;

    DecoLoadThread(DecoSelectActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ArrayList list = null;
        switch(this.requestCode) {
            case 131:
                list = this.activity.buildAuthParams();
                break;
            case 142:
                list = this.activity.buildAuthOnlyParams();
                break;
            case 172:
                list = this.activity.buildDecoParams();
        }

        this.activity.requestManager.request(this.requestCode, list);
    }
}
