/*
 * Callback for the end of consuming a purchase. On success it stores the purchase's receipt,
 * signature and product id in activity.receiptData. It then starts request 146, whose load thread
 * builds its params with buildVerifyParams. On failure it only logs.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.billing.ConsumeFinishedListener;
import com.mivafen.gimme.error.ErrorInfo;
import com.mivafen.gimme.billing.Purchase;
import com.mivafen.gimme.model.ReceiptData;

class ShopPopupBuyGoldConsumeListener implements ConsumeFinishedListener {

    final ShopPopupBuyGoldActivity activity;

    ShopPopupBuyGoldConsumeListener(ShopPopupBuyGoldActivity act) {
        activity = act;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, ErrorInfo result) {
        activity.logDebug("Consumption finished. Purchase: " + purchase
                + ", result: " + result);

        if (result.isSuccess()) {
            activity.logDebug("Consumption successful. Provisioning.");
            activity.receiptData = new ReceiptData(
                    purchase.getReceipt(), purchase.getSignature(), purchase.getProductId());
            activity.startRequestThread(146);
        } else {
            activity.logDebug("Error while consuming: " + result);
        }
        activity.logDebug("End consumption flow.");
    }
}
