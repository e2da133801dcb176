/*
 * Stores the chosen dialog item as the activity's filterIndex and posts message 3, so the handler
 * reapplies the filter and refreshes the list. Then it closes the dialog.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class GiftDanalDialogListener implements DialogInterface.OnClickListener {
	final ShopGiftDanalActivity activity;

	GiftDanalDialogListener(ShopGiftDanalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.filterIndex = which;
		activity.handler
				.sendEmptyMessage(3);
		dialog.dismiss();
	}
}
