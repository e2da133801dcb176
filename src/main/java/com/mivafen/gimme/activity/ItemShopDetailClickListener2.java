/*
 * Click listener that opens the item shop detail screen for the ShopItem stored in the clicked
 * view's tag, passed as the "item_info" extra.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopItem;

class ItemShopDetailClickListener2 implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity activity;
	
	ItemShopDetailClickListener2(CelebrityMessageDetailYoutubeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
		// Any tag type other than ShopItem makes this cast throw ClassCastException.
		intent.putExtra("item_info", (ShopItem) v.getTag());
		activity.startActivity(intent);
	}
}
