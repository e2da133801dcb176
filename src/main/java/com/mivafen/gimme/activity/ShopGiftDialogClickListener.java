/*
 * Stores the tapped filter row as the activity's filterIndex, posts message 3 so the handler
 * applies the filter and redraws, then closes the dialog.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

// 필터 버튼을 누른 리스너
class ShopGiftDialogClickListener implements DialogInterface.OnClickListener {
	final ShopGiftActivity activity;

	ShopGiftDialogClickListener(ShopGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.filterIndex = which;
		activity.handler.sendEmptyMessage(3);
		dialog.dismiss();
	}
}
