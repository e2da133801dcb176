package com.mivafen.gimme.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watcher of the shop search field: the hint shows only while the field is empty.
 */
class SearchTextWatcher implements TextWatcher {

	final ShopSearchActivity activity;

	SearchTextWatcher(ShopSearchActivity activity) {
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
		// INVISIBLE as in ShopSearchEditorListener, so the layout does not shift.
		activity.searchHint.setVisibility(s.length() == 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
