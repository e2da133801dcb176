/*
 * Receives tab changes from the item shop's TabHost and ignores them, since onTabChanged does
 * nothing.
 */
package com.mivafen.gimme.activity;

import android.widget.TabHost;

class ItemShopTabListener implements TabHost.OnTabChangeListener {
    final ItemShopActivity activity;

    ItemShopTabListener(ItemShopActivity itemshopactivity) {
        activity = itemshopactivity;
    }

    @Override
    public void onTabChanged(String s) {
    }
}
