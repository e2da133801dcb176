/*
 * Opens ShopPopupBuyGoldActivity on click, using the gift handler's activity both as the intent's
 * context, through activityContext, and as the activity that starts it.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class GiftChargeClickListener
implements android.view.View.OnClickListener {
	GiftChargeClickListener(PurchasePopupGiftHandler purchasepopupgifthandler) {
		handler = purchasepopupgifthandler;
	}

	public void onClick(View view) {
		Intent intent = new Intent(handler.activity.activityContext, ShopPopupBuyGoldActivity.class);
		handler.activity.startActivity(intent);
	}

	final PurchasePopupGiftHandler handler;
}
