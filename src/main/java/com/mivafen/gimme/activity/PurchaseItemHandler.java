/*
 * Runs the item purchase screen's UI steps from messages. Code 1 asks for confirmation with the
 * item price and current gold, 2 reports too little gold and offers charging, and 3 reports
 * completion. Codes 4 and 5 start requests 131 and 170, 91 shows an error from resource ids, and
 * 92 shows a network failure. Every dialog except the completion one uses the activity's shared
 * dismissListener, and showingDuplicateDialog is set true before the switch so each dialog starts
 * with the flag raised.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class PurchaseItemHandler extends Handler {

	PurchaseItemHandler(PurchaseItemActivity purchaseitemactivity) {
		activity = purchaseitemactivity;
	}

	public void handleMessage(Message msg) {
		// This runs for every code, including 4, 5 and unknown ones that show no dialog.
		activity.showingDuplicateDialog = true;
		switch (msg.what) {
		case 1:
			// Both amounts use the common_gold string, the first from the item's gold price and
			// the second from the balance held by MyProfile.
			String s = activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas(activity.item.getGold()));
			String s1 = activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas(MyProfile.getInstance().getGold()));
			com.mivafen.gimme.custom.CustomPopupDialog custompopupdialog = new com.mivafen.gimme.custom.CustomPopupDialog(activity.context);
			custompopupdialog.setTitle(R.string.t_dialog_confirm_item_purchase);
			custompopupdialog.setMessage(activity.getResources().getString(R.string.purchase_popup_item_purchase_confirm_message, new Object[] { s, s1 }));
			// Purchase hands off to PurchaseConfirmClickListener, which clears the flag and sends
			// request 141.
			custompopupdialog.setPositiveButton(R.string.purchase, new PurchaseConfirmClickListener(this));
			custompopupdialog.setNegativeButton(android.R.string.cancel, null);
			custompopupdialog.setOnDismissListener(activity.dismissListener);
			custompopupdialog.show();
			return;

		case 2:
			CustomPopupDialog custompopupdialog1 = new CustomPopupDialog(activity.context);
			custompopupdialog1.setTitle(R.string.t_dialog_lack_of_gold);
			custompopupdialog1.setMessage(R.string.common_popup_lack_of_gold_message);
			custompopupdialog1.setPositiveButton(R.string.charge, new PurchaseChargeClickListener(this));
			custompopupdialog1.setNegativeButton(android.R.string.cancel, null);
			custompopupdialog1.setOnDismissListener(activity.dismissListener);
			custompopupdialog1.show();
			return;

		case 3:// '\003'
			// The request's loading indicator is cancelled before the completion dialog appears.
			activity.cancelLoading();
			activity.showingDuplicateDialog = true;
			CustomPopupDialog custompopupdialog2 = new CustomPopupDialog(activity.context);
			custompopupdialog2.setTitle(R.string.t_purchase_complete);
			custompopupdialog2.setMessage(R.string.purchase_popup_item_purchase_complete_message);
			custompopupdialog2.setPositiveButton(android.R.string.ok, null);
			// Completion uses its own listener, which broadcasts the purchased ids and always
			// finishes, instead of the shared dismissListener.
			custompopupdialog2.setOnDismissListener(new PurchaseCompleteDismissListener(this));
			custompopupdialog2.show();
			return;

		case 4:// '\004'
			activity.showLoading(131);
			activity.requestPurchase(131);
			return;

		case 5:// '\005'
			activity.showLoading(170);
			activity.requestPurchase(170);
			return;

        case 91:
            CustomPopupDialog errorDialog = new CustomPopupDialog(activity.context);
            // The sender of code 91 puts the title string resource in arg1 and the message
            // resource in arg2.
            errorDialog.setTitle(msg.arg1);
            errorDialog.setMessage(msg.arg2);
            errorDialog.setPositiveButton(android.R.string.ok, null);
            errorDialog.setOnDismissListener(activity.dismissListener);
            errorDialog.show();
            break;

		case 92:
			CustomPopupDialog custompopupdialog4 = new CustomPopupDialog(activity.context);
			custompopupdialog4.setTitle(R.string.t_dialog_network_fail);
			custompopupdialog4.setMessage(R.string.network_fail_message);
			custompopupdialog4.setPositiveButton(android.R.string.ok, null);
			custompopupdialog4.setOnDismissListener(activity.dismissListener);
			custompopupdialog4.show();
			return;

		default:
			return;
		}
	}

	final PurchaseItemActivity activity;
}
