/*
 * Opens the item purchase screen for the ShopItem in the clicked view's tag. The screen is started
 * through the activity's context field rather than the activity itself.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopItem;

class PurchaseItemClickListener2 implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity activity;
	
	PurchaseItemClickListener2(CelebrityMessageDetailYoutubeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, PurchaseItemActivity.class);
		// A tag of any other type makes this cast throw.
		intent.putExtra("item_info", (ShopItem) v.getTag());
		activity.context.startActivity(intent);
	}
}
