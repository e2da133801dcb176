/*
 * Opens PurchaseItemActivity with the current item when the view is tapped. Items that are already
 * permitted are ignored, so they are never sent to the purchase screen from here.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class ItemShopDetailPurchaseClickListener implements View.OnClickListener {
    final ItemShopDetailActivity activity;

    ItemShopDetailPurchaseClickListener(ItemShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.itemInfo.isPermitted()) {
            Intent intent = new Intent(activity.context, PurchaseItemActivity.class);
            intent.putExtra("item_info", activity.itemInfo);
            activity.startActivity(intent);
        }
    }
}
