/*
 * Callback for billing setup that logs the result and then starts the inventory query, with
 * activity.consumeListener as its receiver. An IllegalStateException thrown by the query is
 * printed and the callback returns.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.error.ErrorInfo;
import com.mivafen.gimme.billing.SetupFinishedListener;

class ShopPopupBuyGoldSetupListener implements SetupFinishedListener {

    final ShopPopupBuyGoldActivity activity;

    ShopPopupBuyGoldSetupListener(ShopPopupBuyGoldActivity act) {
        activity = act;
    }

    @Override
    public void onSetupFinished(ErrorInfo result) {
        activity.logDebug("Setup finished.");

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            activity.logDebug("Problem setting up in-app billing: " + result);
        }

        try {
            activity.billingHelper.queryInventory(activity.consumeListener);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
