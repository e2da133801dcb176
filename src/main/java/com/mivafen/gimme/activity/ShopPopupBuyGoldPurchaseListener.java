/*
 * Callback for a finished store purchase. On success it shows progress, marks purchaseInProgress
 * and keeps the purchase in activity.purchase. It sets retryCount to 7, which makes handler
 * message 10 consume this purchase instead of one from the queried inventory, and then verifies
 * the payload. Failures are only logged.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.error.ErrorInfo;
import com.mivafen.gimme.billing.Purchase;
import com.mivafen.gimme.billing.PurchaseFinishedListener;

class ShopPopupBuyGoldPurchaseListener implements PurchaseFinishedListener {

    final ShopPopupBuyGoldActivity activity;

    ShopPopupBuyGoldPurchaseListener(ShopPopupBuyGoldActivity act) {
        activity = act;
    }

    @Override
    public void onPurchaseFinished(ErrorInfo result, final Purchase purchase) {
        activity.logDebug(
                "Purchase finished: " + result + ", purchase: "
                        + purchase);
        if (result.isFailure()) {
            activity.logDebug("Error purchasing: " + result);
        } else {
            activity.handler.sendEmptyMessage(97);
            activity.purchaseInProgress = true;
            activity.purchase = purchase;
            activity.retryCount = 7;
            activity.verifyPurchasePayload(purchase);
        }
    }
}
