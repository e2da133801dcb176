/*
 * Opens ShopGoodsDetailActivity for the product held in the clicked view's tag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopProduct;

class ShopGoodsDetailClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;

	ShopGoodsDetailClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// 상품 상세
		Intent detailIntent = new Intent(activity.context, ShopGoodsDetailActivity.class);
		// The tag must be a ShopProduct, or the cast throws; it is passed under
		// "purchase_gift_goods_info".
		detailIntent.putExtra("purchase_gift_goods_info", (ShopProduct) view.getTag());
		activity.startActivity(detailIntent);
	}
}
