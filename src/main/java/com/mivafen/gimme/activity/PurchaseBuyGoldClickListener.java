/*
 * Opens ShopPopupBuyGoldActivity from the low-gold popup's charge button. The purchase screen is
 * not finished, so it stays in the back stack beneath the gold popup.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class PurchaseBuyGoldClickListener implements View.OnClickListener {
	final GoodsPurchaseHandler handler;

	PurchaseBuyGoldClickListener(GoodsPurchaseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(handler.activity.context, ShopPopupBuyGoldActivity.class);
		handler.activity.startActivity(intent);
	}
}
