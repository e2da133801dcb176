/*
 * Finishes the purchase activity when a dialog closes, but only while showingDuplicateDialog is
 * true; the confirm and retry listeners clear that flag first.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class PurchaseFinishDismissListener
	implements android.content.DialogInterface.OnDismissListener {

	PurchaseFinishDismissListener(PurchaseItemActivity purchaseitemactivity) {
		activity = purchaseitemactivity;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		if (activity.showingDuplicateDialog)
			activity.finish();
	}

	final PurchaseItemActivity activity;
}
