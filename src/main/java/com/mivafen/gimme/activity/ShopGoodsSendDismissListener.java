/*
 * Finishes the goods-send activity whenever the invalid-goods dialog is dismissed, whether by its
 * OK button or in any other way.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;

class ShopGoodsSendDismissListener implements DialogInterface.OnDismissListener {

    final ShopGoodsSendHandler handler;

    ShopGoodsSendDismissListener(ShopGoodsSendHandler hnd) {
        handler = hnd;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //finish the current
        handler.activity.finish();
    }
}
