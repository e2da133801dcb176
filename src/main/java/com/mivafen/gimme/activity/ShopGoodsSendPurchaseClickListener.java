/*
 * Opens the purchase screen for the current goods. It passes the goods info, plus the celebrity
 * info and compose-message flag read from ShopActivity's static accessors.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class ShopGoodsSendPurchaseClickListener implements View.OnClickListener {

    final ShopGoodsSendActivity activity;

    ShopGoodsSendPurchaseClickListener(ShopGoodsSendActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, ShopGoodsPurchaseActivity.class);
        intent.putExtra("purchase_gift_goods_info", activity.purchaseGoodsInfo);
        intent.putExtra("celebrity_info", ShopActivity.getCelebrityInfo());
        intent.putExtra("is_compose_message", ShopActivity.isComposeMessageMode());
        // Request code 2 comes back with the result and tells it apart from the star screen's code
        // 1.
        activity.startActivityForResult(intent, 2);
    }
}
