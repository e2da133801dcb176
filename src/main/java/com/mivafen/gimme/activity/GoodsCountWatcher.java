package com.mivafen.gimme.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watcher of the purchase count field: every change recomputes the limits, buttons and totals
 * (message 1 of the purchase handler).
 */
class GoodsCountWatcher implements TextWatcher {

	final ShopGoodsPurchaseActivity activity;

	GoodsCountWatcher(ShopGoodsPurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.handler.sendEmptyMessage(1);
	}
}
