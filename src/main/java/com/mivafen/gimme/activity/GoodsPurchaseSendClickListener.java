/*
 * Posts message 5 to the purchase handler, which shows progress and starts request 141, instead of
 * doing that work inside the click.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class GoodsPurchaseSendClickListener implements View.OnClickListener {
	final ShopGoodsPurchaseActivity activity;
	
	GoodsPurchaseSendClickListener(ShopGoodsPurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.handler.sendEmptyMessage(5);
	}
}
