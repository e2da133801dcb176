package com.mivafen.gimme.activity;

import java.util.ArrayList;

/**
 * Loads shop data off the UI thread. onLoadComplete is called on this worker thread.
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
        // Any type other than 170 reports a null list.
        default:
            list = null;
            break;
        case 170:
            list = activity.loadItems();
            break;
        }
        activity.loadListener.onLoadComplete(requestType, list);
    }
}
