/*
 * The charge button launches ShopPopupBuyGoldActivity from the item purchase activity, and because
 * nothing calls finish, the purchase activity stays underneath.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class PurchaseChargeClickListener implements android.view.View.OnClickListener
{
    PurchaseChargeClickListener(PurchaseItemHandler purchaseitemhandler)
    {
        handler = purchaseitemhandler;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(handler.activity.context, ShopPopupBuyGoldActivity.class);
        handler.activity.startActivity(intent);
    }

    final PurchaseItemHandler handler;
}
