/*
 * Closing the payment-success dialog broadcasts ACTION_PURCHASE_COMPLETE with no extras, then
 * finishes the handler's activity, so the broadcast always goes out before the screen closes.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class GiftPurchaseDismissListener
implements android.content.DialogInterface.OnDismissListener {
	GiftPurchaseDismissListener(PurchasePopupGiftHandler purchasepopupgifthandler) {
		handler = purchasepopupgifthandler;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		handler.activity.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE));
		handler.activity.finish();
	}

	final PurchasePopupGiftHandler handler;
}
