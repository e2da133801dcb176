/*
 * On click, posts an empty message with what value 5 to the activity's handler, which decides what
 * that code does.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class GiftRefreshClickListener
implements android.view.View.OnClickListener {
	GiftRefreshClickListener(PurchasePopupGiftActivity purchasepopupgiftactivity) {
		activity = purchasepopupgiftactivity;
	}

	public void onClick(View view) {
		activity.handler.sendEmptyMessage(5);
	}

	final PurchasePopupGiftActivity activity;
}
