/*
 * Opens ItemShopDetailActivity for the shop item stored as the clicked view's tag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopItem;

class ItemShopDetailClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;

	ItemShopDetailClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent detailIntent = new Intent(activity.context, ItemShopDetailActivity.class);
		// The view's tag must be a ShopItem, or the cast throws; it is passed under "item_info".
		detailIntent.putExtra("item_info", (ShopItem) view.getTag());
		activity.startActivity(detailIntent);
	}
}
