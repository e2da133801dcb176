/*
 * Starts ShopStarActivity from the host view's context, passing the product this listener was
 * built with as the purchase_gift_goods_info extra. BuyButtonListener creates it for the purchase
 * choice dialog's direct option.
 */
package com.mivafen.gimme.custom;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.activity.ShopStarActivity;
import com.mivafen.gimme.model.ShopProduct;

class StarShopClickListener implements View.OnClickListener {
	private final ShopProduct goods;

	final BuyButtonListener listener;

	StarShopClickListener(BuyButtonListener listener, ShopProduct goods) {
		this.listener = listener;
		this.goods = goods;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(listener.adapter.host.context, ShopStarActivity.class);
		intent.putExtra("purchase_gift_goods_info", goods);
		listener.adapter.host.context.startActivity(intent);
	}
}
