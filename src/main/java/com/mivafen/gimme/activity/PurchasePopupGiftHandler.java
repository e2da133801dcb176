/*
 * Drives the gift purchase popup from messages posted to it. Code 1 redraws the name, points,
 * quantity buttons and total price, and 2, 6, 8, 9, 10, 96 and 99 show dialogs. Code 3 hides the
 * keyboard, 4 moves the image pager on, and 5 and 7 show progress and start requests 141 and 131.
 * Codes 97 and 98 toggle progress. It reads and writes views and state straight on the activity,
 * and the listeners it attaches reach that activity back through its activity field.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class PurchasePopupGiftHandler extends Handler {
	PurchasePopupGiftHandler(PurchasePopupGiftActivity purchasepopupgiftactivity) {
		activity = purchasepopupgiftactivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			double price;
			activity.goodsNameView.setText(activity.goodsInfo.getName());
			activity.goodsPointView.setText(activity.getResources().getString(R.string.purchase_popup_gift_point, AppUtil.formatNumberWithCommas(activity.goodsInfo.getTotal())));
			// The quantity is read from the edit text, so blank or non-numeric text makes parseInt
			// throw NumberFormatException.
			int goodsCount = Integer.parseInt(activity.goodsCountEdit.getText().toString());
			// These keep the quantity within 1 to 999: at 1 the decrease button is disabled, and
			// at 999 the increase button is disabled.
			activity.decreaseButton.setEnabled(goodsCount > 1);
			activity.increaseButton.setEnabled(goodsCount < 999);
			// The total is quantity times unit price, for example 3 at 1500 gives 4500.0.
			price = goodsCount * activity.goodsInfo.getPrice();
			// giftGold picks the currency: "gold" and "chinaGold" show the icon and a gold amount,
			// "danalLocal" shows won, and anything else shows USD through formatDecimal. The gold
			// and won branches cut the total down to a long.
			if (activity.giftGold.equals("gold") || activity.giftGold.equals("chinaGold")) {
				activity.goodsTotalIconView.setVisibility(View.VISIBLE);
				activity.goodsTotalPriceView.setText(activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas((long) price)));
			} else if (activity.giftGold.equals("danalLocal")) {
				activity.goodsTotalIconView.setVisibility(View.GONE);
				activity.goodsTotalPriceView.setText(activity.getResources().getString(R.string.common_won, AppUtil.formatNumberWithCommas((long) price)));
			} else {
				activity.goodsTotalIconView.setVisibility(View.GONE);
				activity.goodsTotalPriceView.setText(activity.getResources().getString(R.string.common_usd, AppUtil.formatDecimal(price)));
			}
			return;

		case 2:// '\002'
			CustomPopupDialog custompopupdialog = new CustomPopupDialog(activity.activityContext);
			custompopupdialog.setTitle(R.string.t_dialog_invalid_goods_info);
			custompopupdialog.setMessage(R.string.purchase_popup_goods_invalid_message);
			custompopupdialog.setPositiveButton(android.R.string.ok, null);
			custompopupdialog.setOnDismissListener(new GiftInvalidDismissListener(this));
			custompopupdialog.show();
			return;

		case 3:// '\003'
			activity.goodsCountEdit.clearFocus();
			AppUtil.hideKeyboard(activity.activityContext, activity.goodsCountEdit);
			return;

		case 4:// '\004'
			// With one image or none the pager stays put; otherwise it moves one page on, which
			// works because the adapter reports 200 pages and the activity maps positions back
			// onto the images.
			if (activity.goodsInfo.getImages().size() > 1)
				activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1, true);
			return;

		case 5:// '\005'
			// Progress is queued as message 97 and shows once this call returns, while the request
			// starts at once.
			sendEmptyMessage(97);
			activity.startRequest(141);
			return;

		case 6:// '\006'
			CustomPopupDialog custompopupdialog1 = new CustomPopupDialog(activity.activityContext);
			custompopupdialog1.setTitle(R.string.t_purchase_complete);
			custompopupdialog1.setMessage(R.string.purchase_popup_gift_purchase_complete_message);
			custompopupdialog1.setPositiveButton(android.R.string.ok, null);
			// Closing the dialog broadcasts the purchase and finishes the popup.
			custompopupdialog1.setOnDismissListener(new GiftCompleteDismissListener(this));
			custompopupdialog1.show();
			return;

		case 7:// '\007'
			sendEmptyMessage(97);
			activity.startRequest(131);
			return;

		case 8:// '\b'
			CustomPopupDialog custompopupdialog2 = new CustomPopupDialog(activity.activityContext);
			custompopupdialog2.setTitle(R.string.t_dialog_lack_of_gold);
			custompopupdialog2.setMessage(R.string.common_popup_lack_of_gold_message);
			custompopupdialog2.setPositiveButton(R.string.charge, new GiftChargeClickListener(this));
			custompopupdialog2.setNegativeButton(android.R.string.cancel, null);
			// This dialog has no dismiss listener, so cancelling leaves the popup open.
			custompopupdialog2.show();
			return;

		case 9:// '\t'
			CustomPopupDialog custompopupdialog3 = new CustomPopupDialog(activity.activityContext);
			custompopupdialog3.setTitle(R.string.t_dialog_complete_payment);
			custompopupdialog3.setMessage(activity.getResources().getString(R.string.purchase_popup_gift_purchase_success_message, new Object[] { activity.goodsInfo.getName() }));
			custompopupdialog3.setPositiveButton(android.R.string.ok, null);
			custompopupdialog3.setOnDismissListener(new GiftPurchaseDismissListener(this));
			custompopupdialog3.show();
			return;

		case 10:// '\n'
			CustomPopupDialog custompopupdialog4 = new CustomPopupDialog(activity.activityContext);
			// A non-empty activityResult is shown once and then cleared, so a later failure with
			// no result falls back to the generic message.
			if (!activity.activityResult.isEmpty()) {
				custompopupdialog4.setTitle(R.string.t_purchase_fail);
				custompopupdialog4.setMessage(activity.activityResult);
				activity.activityResult = "";
			} else {
				custompopupdialog4.setTitle(R.string.t_purchase_fail);
				custompopupdialog4.setMessage(R.string.purchase_popup_gift_purchase_fail_message);
			}
			custompopupdialog4.setPositiveButton(android.R.string.ok, null);
			custompopupdialog4.show();
			return;

		case 96:// '`'
			CustomPopupDialog errorDialog = new CustomPopupDialog(activity.activityContext);
			// arg1 and arg2 carry the title and message string resource ids.
			errorDialog.setTitle(msg.arg1);
			errorDialog.setMessage(msg.arg2);
			errorDialog.setPositiveButton(android.R.string.ok, null);
			errorDialog.show();
			return;

		case 97:// 'a'
			activity.showProgress(activity.activityContext);
			return;

		case 98:// 'b'
			activity.dismissProgressDialog();
			return;

		case 99:// 'c'
			CustomPopupDialog custompopupdialog5 = new CustomPopupDialog(activity.activityContext);
			custompopupdialog5.setTitle(R.string.t_dialog_network_fail);
			custompopupdialog5.setMessage(R.string.network_fail_message);
			custompopupdialog5.setPositiveButton(android.R.string.ok, null);
			custompopupdialog5.show();
			return;

		default:
			return;
		}
	}

	final PurchasePopupGiftActivity activity;
}
