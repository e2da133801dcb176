/*
 * Background thread that sends one request of the given type through the activity's requestHelper;
 * only type 131 gets parameters, built by createAuthParams.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ShopGoodsSendLoadThread extends Thread {

    private final int requestType;
    final ShopGoodsSendActivity activity;

    ShopGoodsSendLoadThread(ShopGoodsSendActivity act, int type) {
        activity = act;
        requestType = type;
    }

    @Override
    public void run() {
        ArrayList params = null;
        // Any other type, such as 141 from the handler, is sent with null params.
        switch (requestType) {
            case 131:
                params = activity.createAuthParams();
                break;
        }

        activity.requestHelper.sendRequest(requestType, params);
    }
}
