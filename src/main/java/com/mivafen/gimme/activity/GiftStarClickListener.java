/*
 * Handles the dialog's direct choice, sending its ShopProduct to ShopStarActivity through the
 * parent activity with request code 1; unlike the adapter's purchased-goods path, it sets no
 * shop_purchase flag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopProduct;

class GiftStarClickListener implements View.OnClickListener {
	final GiftGoodsAdapter adapter;
	private final ShopProduct product;
	
	GiftStarClickListener(GiftGoodsAdapter adapter, ShopProduct product) {
		this.adapter = adapter;
		this.product = product;
	}
	
	@Override
	public void onClick(View v) {
		// 별사용.
		Intent intent = new Intent(adapter.activity.context, ShopStarActivity.class);
		intent.putExtra("purchase_gift_goods_info", product);
		adapter.activity.getParent().startActivityForResult(intent, 1);
	}
}
