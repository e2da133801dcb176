/*
 * Runs the goods purchase screen on the handler's thread, chosen by msg.what. Message 1 recomputes
 * the allowed quantity, button states and totals from the count field. Messages 5 and 7 show
 * progress and call startRequest with 141 or 131. Messages 6 and 9 handle a completed purchase by
 * routing the user according to whether a celebrity is set and compose mode is on. The other codes
 * show the invalid, low-gold, failure, blocked, network and no-selection popups or toggle
 * progress, and the invalid-goods and completion popups end the activity through their dismiss
 * listeners.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class GoodsPurchaseHandler extends Handler {
	final ShopGoodsPurchaseActivity activity;

	GoodsPurchaseHandler(ShopGoodsPurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Starts at 0, so an empty count field counts as zero items.
		int purchaseCount = 0;

		switch (msg.what) {
			case 1:
				// 일반구매인 경우, 입력가능한 최대치는 99
				int purchaseMaximum = 99;
				// In shop purchase mode the cap becomes the goods' own getCount() instead of 99.
				if (activity.shopPurchase) {
					purchaseMaximum = activity.goods.getCount();
				}

				if (!activity.goodsCountField.getText().toString().isEmpty())
					purchaseCount = Integer.parseInt(activity.goodsCountField.getText().toString());

				// Typing above the cap clamps the value and rewrites the field; with a cap of 99,
				// 150 becomes 99.
				if (purchaseCount > purchaseMaximum) {
					purchaseCount = purchaseMaximum;
					activity.goodsCountField.setText(String.valueOf(purchaseCount));
				}


				// Decrease is enabled only above 1 and increase only below the cap. Count 1 with
				// cap 99 enables only increase, count 99 enables only decrease, and 0 enables only
				// increase.
				if (purchaseCount > 1) {
					activity.decreaseButton.setEnabled(true);
				} else {
					activity.decreaseButton.setEnabled(false);
				}
				if (purchaseCount < purchaseMaximum) {
					activity.increaseButton.setEnabled(true);
				} else {
					activity.increaseButton.setEnabled(false);
				}

				// The total price text comes from formatTotal on the goods for this count.
				activity.goodsTotalPriceView.setText(activity.goods.formatTotal(activity, purchaseCount));

				int totalPoint = activity.goods.getPoint();
				// Points are the per-item point times the count, for example 30 × 3 = 90. The same
				// figure is written to both goodsPointView and pointTitleView.
				activity.goodsPointView.setText(activity.getResources().getString(R.string.my_purchase_gift_inflate_point, AppUtil.formatNumberWithCommas((long) (totalPoint * purchaseCount))));

				activity.pointTitleView.setText(activity.getResources().getString(
						R.string.my_purchase_gift_inflate_point,
						AppUtil.formatNumberWithCommas((long) (purchaseCount	* activity.goods.getPoint()))));

				break;

			case 5:
				// Queued rather than called directly, so progress shows before the request starts.
				sendEmptyMessage(97);
				activity.startRequest(141);
				break;

			case 6:
			case 9:
				// Three outcomes. With no celebrity a popup leads to the box screen. In compose
				// mode the count and type go straight back to the caller with RESULT_OK. Otherwise
				// a popup leads to the message compose screen.
				if (activity.celebrity == null) {
					CustomPopupDialog alert = new CustomPopupDialog(activity.context);
					alert.setMessage(R.string.shop_goods_purchase_purchase);
					alert.setOkButton(android.R.string.ok, null);
					alert.setOnDismissListener(new GoodsPurchaseBoxDismissListener(this));
					alert.show();
				} else if (activity.composeMessage) {
					Intent intent = new Intent();
					// The quantity is read from the field as it stands now.
					intent.putExtra("giftbox_item_count", Integer.parseInt(activity.goodsCountField.getText().toString()));
					intent.putExtra("giftbox_item_visible_type", activity.goods.getType());
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				} else {
					CustomPopupDialog alert = new CustomPopupDialog(activity.context);
					alert.setMessage(R.string.shop_goods_purchase_purchase_to_star);
					alert.setOkButton(android.R.string.ok, null);
					alert.setOnDismissListener(new GoodsPurchaseMessageDismissListener(this));
					alert.show();
				}
				break;

			case 7:
				sendEmptyMessage(97);
				activity.startRequest(131);
				break;

			case 10:
				CustomPopupDialog dialog = new CustomPopupDialog(
						activity.context);

				// activityResult carries a failure message to show once. It is cleared to "" so
				// the next failure without a message falls back to the default text.
				if (!activity.activityResult.isEmpty()) {

					dialog.setTitle(R.string.t_purchase_fail);
					dialog.setMessage(activity.activityResult);

					activity.activityResult = "";
				} else {

					dialog.setTitle(R.string.t_purchase_fail);
					dialog.setMessage(R.string.purchase_popup_gift_purchase_fail_message);
				}

				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();

				break;

			case 3:
				// Clears focus before hiding the keyboard, so the field no longer holds input.
				activity.goodsCountField.clearFocus();
				AppUtil.hideKeyboard(activity.context, activity.goodsCountField);
				break;

			case 2:
				CustomPopupDialog invalid = new CustomPopupDialog(activity.context);
				invalid.setTitle(R.string.t_dialog_invalid_goods_info);
				invalid.setMessage(R.string.purchase_popup_goods_invalid_message);
				invalid.setOkButton(android.R.string.ok, null);
				// The purchase screen finishes as soon as this popup closes.
				invalid.setOnDismissListener(new GoodsPurchaseInvalidDismissListener(this));
				invalid.show();
				break;

			case 8:
				CustomPopupDialog low = new CustomPopupDialog(activity.context);
				low.setTitle(R.string.t_dialog_lack_of_gold);
				low.setMessage(R.string.common_popup_lack_of_gold_message);
				// "Charge" opens the gold purchase popup through PurchaseBuyGoldClickListener, and
				// cancel only closes the dialog.
				low.setOkButton(R.string.charge, new PurchaseBuyGoldClickListener(this));
				low.setCancelButton(android.R.string.cancel, null);
				low.show();
				break;

			case 96:
				CustomPopupDialog blocked = new CustomPopupDialog(activity.context);
				// arg1 and arg2 go to the same int setters that take string resource ids
				// elsewhere.
				blocked.setTitle(msg.arg1);
				blocked.setMessage(msg.arg2);
				blocked.setOkButton(android.R.string.ok, null);
				blocked.show();
				break;

			case 98:
				activity.hideProgress();
				break;

			case 97:
				activity.showProgress(activity.context);
				break;

			case 99:
				CustomPopupDialog dialog2 = new CustomPopupDialog(
						activity.context);
				dialog2.setTitle(R.string.t_dialog_network_fail);
				dialog2.setMessage(R.string.network_fail_message);
				dialog2.setOkButton(android.R.string.ok, null);
				dialog2.show();
				break;

			case 11:
				CustomPopupDialog giftBox = new CustomPopupDialog(activity.context);
				giftBox.setMessage(R.string.common_popup_no_selected);
				giftBox.setOkButton(android.R.string.ok, null);
				giftBox.show();
				break;
		}
	}
}
