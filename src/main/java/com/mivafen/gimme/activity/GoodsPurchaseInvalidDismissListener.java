/*
 * Finishes the handler's ShopGoodsPurchaseActivity whenever its dialog closes.
 * GoodsPurchaseHandler attaches it to the invalid-goods popup.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class GoodsPurchaseInvalidDismissListener implements DialogInterface.OnDismissListener {
	final GoodsPurchaseHandler handler;

	GoodsPurchaseInvalidDismissListener(GoodsPurchaseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.activity.finish();
	}
}
