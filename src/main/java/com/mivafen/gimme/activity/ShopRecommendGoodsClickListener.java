/*
 * Opens the goods detail screen for a tapped goods item. The view's tag must be the ShopProduct,
 * which goes to the detail screen in the purchase_gift_goods_info extra, with no result expected.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopProduct;

class ShopRecommendGoodsClickListener implements View.OnClickListener {

    final ShopRecommendActivity activity;

    ShopRecommendGoodsClickListener(ShopRecommendActivity act) {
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
