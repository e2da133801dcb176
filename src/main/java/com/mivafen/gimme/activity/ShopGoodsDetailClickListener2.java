/*
 * Click listener that opens the goods detail screen for the ShopProduct in the clicked view's tag,
 * passed as "purchase_gift_goods_info".
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopProduct;

class ShopGoodsDetailClickListener2 implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity activity;
	
	ShopGoodsDetailClickListener2(CelebrityMessageDetailYoutubeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ShopGoodsDetailActivity.class);
		// The cast throws if the tag holds another type.
		intent.putExtra("purchase_gift_goods_info", (ShopProduct) v.getTag());
		activity.startActivity(intent);
	}
}
