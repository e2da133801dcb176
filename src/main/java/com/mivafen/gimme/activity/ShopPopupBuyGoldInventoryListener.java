/*
 * Callback for the billing inventory query, looking for a tier purchase that is still owned. On
 * success the inventory is kept in activity.queryListener and the tier ids are checked in a fixed
 * order from 1000 to 100000. The first owned tier shows progress, sets retryCount to its index 0
 * to 6 and goes to verifyPurchasePayload. Only one purchase is handled per query. On failure, or
 * when nothing is owned, only logging happens.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.error.ErrorInfo;
import com.mivafen.gimme.billing.Inventory;
import com.mivafen.gimme.billing.InventoryQueryListener;
import com.mivafen.gimme.billing.Purchase;

class ShopPopupBuyGoldInventoryListener implements InventoryQueryListener {

    final ShopPopupBuyGoldActivity activity;

    ShopPopupBuyGoldInventoryListener(ShopPopupBuyGoldActivity act) {
        activity = act;
    }

    @Override
    public void onQueryInventoryFinished(ErrorInfo result, Inventory inventory) {
        activity.logDebug("Query inventory finished.");
        if (result.isFailure()) {
            activity.logDebug("Failed to query inventory: " + result);
        } else {
            // Stored before any lookup, because handler message 10 reads purchases from this
            // inventory rather than from these local variables.
            activity.queryListener = inventory;

            final Purchase one_pfifty = inventory
                    .getPurchase("com.mivafen.gimme.fan.tier1000");
            final Purchase three = inventory
                    .getPurchase("com.mivafen.gimme.fan.tier3000");
            final Purchase fifty = inventory.getPurchase("com.mivafen.gimme.fan.tier5000");
            final Purchase ten = inventory.getPurchase("com.mivafen.gimme.fan.tier10000");
            final Purchase twenty = inventory
                    .getPurchase("com.mivafen.gimme.fan.tier20000");
            final Purchase fifty2 = inventory
                    .getPurchase("com.mivafen.gimme.fan.tier50000");
            final Purchase one_hundred = inventory
                    .getPurchase("com.mivafen.gimme.fan.tier100000");

            // Example: owning tier5000 and tier20000 gives retryCount 2 and verifies only
            // tier5000.
            if (one_pfifty != null) {
                activity.handler.sendEmptyMessage(97);
                // Handler message 10 maps retryCount 0 to tier1000, 1 to tier3000 and so on, so
                // each index here must match that order.
                activity.retryCount = 0;
                activity.verifyPurchasePayload(one_pfifty);
            } else if (three != null) {
                activity.handler.sendEmptyMessage(97);
                activity.retryCount = 1;
                activity.verifyPurchasePayload(three);
            } else if (fifty != null) {
                activity.handler.sendEmptyMessage(97);
                activity.retryCount = 2;
                activity.verifyPurchasePayload(fifty);
            } else if (ten != null) {
                activity.handler.sendEmptyMessage(97);
                activity.retryCount = 3;
                activity.verifyPurchasePayload(ten);
            } else if (twenty != null) {
                activity.handler.sendEmptyMessage(97);
                activity.retryCount = 4;
                activity.verifyPurchasePayload(twenty);
            } else if (fifty2 != null) {
                activity.handler.sendEmptyMessage(97);
                activity.retryCount = 5;
                activity.verifyPurchasePayload(fifty2);
            } else if (one_hundred != null) {
                activity.handler.sendEmptyMessage(97);
                activity.retryCount = 6;
                activity.verifyPurchasePayload(one_hundred);
            }
        }
    }
}
