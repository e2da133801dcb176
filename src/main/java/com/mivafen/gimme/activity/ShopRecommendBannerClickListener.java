/*
 * Opens the goods detail screen for a tapped banner. The view tag must hold the ShopProduct, which
 * is passed in the purchase_gift_goods_info extra and expects no result back.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopProduct;

class ShopRecommendBannerClickListener implements View.OnClickListener {

    final ShopRecommendActivity activity;

    ShopRecommendBannerClickListener(ShopRecommendActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        ShopProduct clickedProduct = (ShopProduct) v.getTag();
        Intent intent = new Intent(activity.context, ShopGoodsDetailActivity.class);
        intent.putExtra("purchase_gift_goods_info", clickedProduct);
        activity.startActivity(intent);
    }
}
