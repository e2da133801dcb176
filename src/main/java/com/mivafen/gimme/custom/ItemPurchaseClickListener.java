/*
 * Starts PurchaseItemActivity for the ShopItem held in the clicked view's tag, passed as the
 * item_info extra. ItemPagerAdapter sets that tag on the buy button before it attaches this
 * listener.
 */
package com.mivafen.gimme.custom;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.activity.PurchaseItemActivity;
import com.mivafen.gimme.model.ShopItem;

class ItemPurchaseClickListener implements View.OnClickListener {
	final ItemPagerAdapter adapter;

	ItemPurchaseClickListener(ItemPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent purchaseIntent = new Intent(adapter.host.context, PurchaseItemActivity.class);
		purchaseIntent.putExtra("item_info", (ShopItem) v.getTag());
		adapter.host.context.startActivity(purchaseIntent);
	}
}
