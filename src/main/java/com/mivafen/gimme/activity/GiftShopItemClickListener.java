/*
 * Opens ShopGoodsPurchaseActivity for a tapped cell of the purchased-goods grid. It stores the
 * product in selectedGoods and passes the product, the celebrity and the shop_purchase and compose
 * flags, with result code 1. The position check skips filler cells past purchaseList; an empty
 * list makes size()-1 equal -1, so nothing opens.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GiftShopItemClickListener implements AdapterView.OnItemClickListener {

	final ComposeGiftShopActivity activity;
	
	GiftShopItemClickListener(ComposeGiftShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position <= activity.purchaseList.size()-1) {
			activity.selectedGoods = activity.purchaseList.get(position);
			
			Intent intent = new Intent(activity.context, ShopGoodsPurchaseActivity.class);

			intent.putExtra("purchase_gift_goods_info", activity.selectedGoods);
			intent.putExtra("celebrity_info", activity.celebrityInfo);
			intent.putExtra("shop_purchase", true);
			intent.putExtra("is_compose_message", true);
			activity.startActivityForResult(intent, 1);
	    }
	}
}
