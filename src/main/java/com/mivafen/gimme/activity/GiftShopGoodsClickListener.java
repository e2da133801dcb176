/*
 * Handles taps in the recommended-goods grid. A real cell stores its product in
 * activity.selectedGoods, then opens ShopActivity for a "giftShop" entry or
 * ShopGoodsPurchaseActivity with the product for anything else. Both screens get the celebrity and
 * the compose flag and are started for a result with request code 1. Filler cells past
 * recommendList fail the position check, and an empty list gives size()-1 = -1, so no tap passes.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GiftShopGoodsClickListener implements AdapterView.OnItemClickListener {

	final ComposeGiftShopActivity activity;
	
	GiftShopGoodsClickListener(ComposeGiftShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position <= activity.recommendList.size()-1) {
			activity.selectedGoods = activity.recommendList.get(position);
			Intent intent;
			if (activity.selectedGoods.getType().equals("giftShop")) {
				 intent = new Intent(activity.context, ShopActivity.class);
				
			}else{
				
				intent = new Intent(activity.context, ShopGoodsPurchaseActivity.class);
				intent.putExtra("purchase_gift_goods_info", activity.selectedGoods);
			}
			intent.putExtra("celebrity_info", activity.celebrityInfo);
			intent.putExtra("is_compose_message", true);
			activity.startActivityForResult(intent, 1);
	    }
		
	}
}
