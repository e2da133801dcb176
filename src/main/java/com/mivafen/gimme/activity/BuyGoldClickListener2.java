/*
 * Click listener used by MessageHandler's lack-of-gold popup. It opens the gold purchase screen
 * using the handler's activity context.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class BuyGoldClickListener2 implements View.OnClickListener {
	final MessageHandler handler;
	
	BuyGoldClickListener2(MessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(handler.activity.context, ShopPopupBuyGoldActivity.class);
		handler.activity.startActivity(intent);
	}
}
