/*
 * Opens ShopStarActivity for a result with request code 1. It passes the current goods and the
 * activity's shopPurchase flag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class GoodsDetailStarClickListener implements View.OnClickListener {
	final ShopGoodsDetailActivity activity;

	GoodsDetailStarClickListener(ShopGoodsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent star = new Intent(activity.context,	ShopStarActivity.class);
		star.putExtra("purchase_gift_goods_info",activity.goods);
		star.putExtra("shop_purchase", activity.shopPurchase);
		// Code 1 lets onActivityResult tell this result apart from the purchase screen's code 2.
		activity.startActivityForResult(star,1);
	}
}
