/*
 * Opens the star-selection screen for the current goods and waits for its result.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class ShopGoodsSendStarClickListener implements View.OnClickListener {

    final ShopGoodsSendActivity activity;

    ShopGoodsSendStarClickListener(ShopGoodsSendActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, ShopStarActivity.class);
        intent.putExtra("purchase_gift_goods_info", activity.purchaseGoodsInfo);
        // Request code 1 separates this result from the purchase screen's code 2.
        activity.startActivityForResult(intent, 1);
    }
}
