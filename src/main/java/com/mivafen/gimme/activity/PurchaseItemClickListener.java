/*
 * Opens PurchaseItemActivity for the shop item held in the clicked view's tag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopItem;

class PurchaseItemClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;

	PurchaseItemClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent detailIntent = new Intent(activity.context, PurchaseItemActivity.class);
		detailIntent.putExtra("item_info", (ShopItem) view.getTag());
		// Started through activity.context; the tag must be a ShopItem or the cast throws.
		activity.context.startActivity(detailIntent);
	}
}
