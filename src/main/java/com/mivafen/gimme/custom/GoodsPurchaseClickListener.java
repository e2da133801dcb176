/*
 * Starts ShopGoodsPurchaseActivity from the host view's context, passing the product this listener
 * was built with as the purchase_gift_goods_info extra. BuyButtonListener creates it for the
 * purchase choice dialog's later option.
 */
package com.mivafen.gimme.custom;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.activity.ShopGoodsPurchaseActivity;
import com.mivafen.gimme.model.ShopProduct;

class GoodsPurchaseClickListener implements View.OnClickListener {
	private final ShopProduct goods;

	final BuyButtonListener listener;

	GoodsPurchaseClickListener(BuyButtonListener listener, ShopProduct goods) {
		this.listener = listener;
		this.goods = goods;
	}

	@Override
	public void onClick(View view) {
		Intent purchaseIntent = new Intent(listener.adapter.host.context, ShopGoodsPurchaseActivity.class);
		purchaseIntent.putExtra("purchase_gift_goods_info", goods);
		listener.adapter.host.context.startActivity(purchaseIntent);
	}
}
