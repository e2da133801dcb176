/*
 * Click handler for the OK button of the lack-of-gold dialog built by MessageDetailHandler,
 * opening ShopPopupBuyGoldActivity from the detail activity.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class BuyGoldClickListener implements View.OnClickListener {
	final MessageDetailHandler handler;

	BuyGoldClickListener(MessageDetailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// 골드 구매시키야지
		Intent intent = new Intent(handler.activity.context, ShopPopupBuyGoldActivity.class);
		handler.activity.startActivity(intent);
	}
}
