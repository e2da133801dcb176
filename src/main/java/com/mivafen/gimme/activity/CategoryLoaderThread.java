/*
 * When started, builds request parameters on this thread and passes them with the request code to
 * the activity's request sender. Code 106 uses auth parameters, and 109 and 110 share celebrity
 * parameters.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.network.RequestParam;

import java.util.ArrayList;

class CategoryLoaderThread extends Thread {

    final CategoryActivity activity;
    private final int requestCode;

    CategoryLoaderThread(CategoryActivity activity, int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        ArrayList<RequestParam> params = null;
        switch (requestCode) {
            case 106: {
                params = activity.buildAuthParams();
                break;
            }
            case 109:
            case 110: {
                params = activity.buildCelebrityParams();
                break;
            }
        }
        // Codes with no case here leave params null, so they are sent with no parameters.
        activity.requestSender.sendRequest(requestCode, params);
    }
}
