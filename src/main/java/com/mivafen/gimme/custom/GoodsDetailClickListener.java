/*
 * Opens ShopGoodsDetailActivity for the ShopProduct held in the clicked view's tag. It passes the
 * product under the purchase_gift_goods_info extra and starts the activity from the host view's
 * context.
 */
package com.mivafen.gimme.custom;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.activity.ShopGoodsDetailActivity;
import com.mivafen.gimme.model.ShopProduct;

class GoodsDetailClickListener implements View.OnClickListener {
	final GoodsPagerAdapter adapter;

	GoodsDetailClickListener(GoodsPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent detailIntent = new Intent(adapter.host.context, ShopGoodsDetailActivity.class);
		detailIntent.putExtra("purchase_gift_goods_info", (ShopProduct) v.getTag());
		adapter.host.context.startActivity(detailIntent);
	}
}
