/*
 * Clears showingDuplicateDialog, then posts an empty message with what value 1 to the activity's
 * handler, so closing the current dialog does not finish the activity.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class PurchaseRetryClickListener
	implements android.view.View.OnClickListener {

	PurchaseRetryClickListener(PurchaseItemActivity purchaseitemactivity) {
		activity = purchaseitemactivity;
	}

	public void onClick(View view) {
		activity.showingDuplicateDialog = false;
		activity.handler.sendEmptyMessage(1);
	}

	final PurchaseItemActivity activity;
}
