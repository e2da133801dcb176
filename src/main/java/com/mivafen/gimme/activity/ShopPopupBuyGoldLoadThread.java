/*
 * Background thread that builds the parameter list for one request type and sends it through
 * activity.requestHelper. Types 131, 161, 162, 146 and 163 each use their own builder on the
 * activity. Any other type is sent with null params.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ShopPopupBuyGoldLoadThread extends Thread {

    private final int requestType;
    final ShopPopupBuyGoldActivity activity;

    ShopPopupBuyGoldLoadThread(ShopPopupBuyGoldActivity act, int type) {
        activity = act;
        requestType = type;
    }

    @Override
    public void run() {
        ArrayList params = null;
        // The builders run on this thread, not on the thread that started it.
        switch (requestType) {
            case 131:
                params = activity.buildAuthParams();
                break;
            case 161:
                params = activity.buildAuthTokenParams();
                break;
            case 162:
                params = activity.buildTokenOnlyParams();
                break;
            case 146:
                params = activity.buildVerifyParams();
                break;
            case 163:
                params = activity.buildPaymentParams();
                break;
        }

        activity.requestHelper.sendRequest(requestType, params);
    }
}
