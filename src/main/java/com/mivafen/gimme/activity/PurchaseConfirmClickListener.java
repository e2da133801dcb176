/*
 * Purchase button of the confirm dialog: clears showingDuplicateDialog, the flag
 * PurchaseFinishDismissListener checks, then shows loading and sends request 141.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class PurchaseConfirmClickListener
	implements android.view.View.OnClickListener {
	PurchaseConfirmClickListener(PurchaseItemHandler purchaseitemhandler) {
		handler = purchaseitemhandler;
	}

	public void onClick(View view) {
		handler.activity.showingDuplicateDialog = false;
		handler.activity.showLoading(141);
		handler.activity.requestPurchase(141);
	}

	final PurchaseItemHandler handler;
}
