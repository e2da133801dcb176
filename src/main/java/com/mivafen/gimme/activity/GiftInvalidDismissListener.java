/*
 * Finishes the gift purchase activity when the invalid-goods dialog is dismissed, without sending
 * any broadcast.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class GiftInvalidDismissListener
implements android.content.DialogInterface.OnDismissListener {
	GiftInvalidDismissListener(PurchasePopupGiftHandler purchasepopupgifthandler) {
		handler = purchasepopupgifthandler;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		handler.activity.finish();
	}

	final PurchasePopupGiftHandler handler;
}
