/*
 * Finishes the handler's ShopGoodsDetailActivity whenever the dialog it is attached to closes.
 * GoodsDetailHandler attaches it to the invalid-goods popup.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class GoodsDetailDismissListener implements DialogInterface.OnDismissListener {
	final GoodsDetailHandler handler;

	GoodsDetailDismissListener(GoodsDetailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		handler.activity.finish();
	}
}
