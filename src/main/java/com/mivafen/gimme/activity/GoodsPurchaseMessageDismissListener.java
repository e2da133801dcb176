/*
 * Runs when the purchase-to-star popup closes. It broadcasts ACTION_PURCHASE_COMPLETE, records the
 * chosen quantity on the goods, opens ComposeMessageActivity with the celebrity and goods, and
 * ends the purchase screen with RESULT_OK.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class GoodsPurchaseMessageDismissListener implements DialogInterface.OnDismissListener {
	final GoodsPurchaseHandler handler;

	GoodsPurchaseMessageDismissListener(GoodsPurchaseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent updateIntent = new Intent(GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
		// Broadcast first, so receivers of ACTION_PURCHASE_COMPLETE learn of the purchase before
		// navigation.
		handler.activity.sendBroadcast(updateIntent);

		// 메시지 작성창으로 이동
		handler.activity.goods.setCount(Integer.parseInt(handler.activity.goodsCountField.getText().toString()));
		Intent intent = new Intent(handler.activity.context, ComposeMessageActivity.class);
		intent.putExtra("celebrity_info", handler.activity.celebrity);
		intent.putExtra("purchase_gift_goods_info", handler.activity.goods);
		handler.activity.startActivity(intent);
		handler.activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
		// The result is set before finish, so the caller that started this screen for a result
		// sees success.
		handler.activity.setResult(Activity.RESULT_OK);
		handler.activity.finish();
	}
}
