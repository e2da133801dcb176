/*
 * Handles the dialog's later choice for one ShopProduct, opening ShopGoodsPurchaseActivity with it
 * through the parent activity under request code 1, so the parent gets the result.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopProduct;

class GiftPurchaseClickListener implements View.OnClickListener {
	final GiftGoodsAdapter adapter;
	private final ShopProduct product;
	
	GiftPurchaseClickListener(GiftGoodsAdapter adapter, ShopProduct product) {
		this.adapter = adapter;
		this.product = product;
	}
	
	@Override
	public void onClick(View v) {
		// 구매하기.
		Intent intent = new Intent(adapter.activity.context, ShopGoodsPurchaseActivity.class);
		intent.putExtra("purchase_gift_goods_info", product);
		adapter.activity.getParent().startActivityForResult(intent, 1);
	}
}
