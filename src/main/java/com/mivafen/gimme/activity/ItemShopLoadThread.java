package com.mivafen.gimme.activity;

import java.util.ArrayList;

/**
 * Requests shop data off the UI thread; the response reaches onResponse on this worker thread.
 */
class ItemShopLoadThread extends Thread {
    final ItemShopActivity activity;
    private final int requestType;

    ItemShopLoadThread(ItemShopActivity itemshopactivity, int i) {
        activity = itemshopactivity;
        requestType = i;
    }

    @Override
    public void run() {
        ArrayList list;
        switch (requestType) {
        // Any type other than 170 is requested with a null list.
        default:
            list = null;
            break;
        case 170:
            list = activity.buildAuthParams();
            break;
        }
        activity.serverClient.request(requestType, list);
    }
}
