/*
 * Runs when the purchase-complete popup closes. It broadcasts ACTION_PURCHASE_COMPLETE, brings
 * MyBoxActivity forward, and then ends the purchase screen with RESULT_OK.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class GoodsPurchaseBoxDismissListener implements DialogInterface.OnDismissListener {
	final GoodsPurchaseHandler handler;

	GoodsPurchaseBoxDismissListener(GoodsPurchaseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent updateIntent = new Intent(GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
		// Broadcast before navigating, so receivers listening for ACTION_PURCHASE_COMPLETE are
		// notified of the purchase.
		handler.activity.sendBroadcast(updateIntent);

		// 박스로 이동
		Intent intent = new Intent(handler.activity.context,
				MyBoxActivity.class);
		// REORDER_TO_FRONT reuses an existing MyBoxActivity in the task instead of stacking a new
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		handler.activity.startActivity(intent);
		handler.activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		// RESULT_OK tells the caller that started this screen for a result, such as the detail
		// screen's code 2, that the purchase went through.
		handler.activity.setResult(Activity.RESULT_OK);
		handler.activity.finish();
	}
}
