/*
 * Opens ShopGoodsPurchaseActivity for a result. It passes the goods together with the celebrity
 * info and compose-message mode that it reads from ShopActivity's static accessors.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class GoodsDetailPurchaseClickListener implements View.OnClickListener {
	final ShopGoodsDetailActivity activity;

	GoodsDetailPurchaseClickListener(ShopGoodsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent purchase = new Intent(activity.context,ShopGoodsPurchaseActivity.class);
		purchase.putExtra("purchase_gift_goods_info", activity.goods);
		purchase.putExtra("celebrity_info", ShopActivity.getCelebrityInfo());
		purchase.putExtra("is_compose_message", ShopActivity.isComposeMessageMode());
		// Request code 2 separates this result from the star screen's code 1 in the detail
		// activity's onActivityResult.
		activity.startActivityForResult(purchase,2);
	}
}
