/*
 * After a completed item purchase, broadcasts ACTION_PURCHASE_COMPLETE with the bought stamp and
 * letter paper ids as string extras, then finishes the purchase activity. The item's category
 * decides which id fills which extra, and "-1" marks an extra that got no item.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class PurchaseCompleteDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    PurchaseCompleteDismissListener(PurchaseItemHandler purchaseitemhandler)
    {
        handler = purchaseitemhandler;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);

        // Category 1 is a stamp and 0 a letter paper; for example, a stamp with id 12 sends
        // stamp_id "12" and letter_id "-1".
        if (handler.activity.item.getCategory() == 1)//stamp
        {
            intent.putExtra("stamp_id", String.valueOf(handler.activity.item.getId()));
            intent.putExtra("letter_id", "-1");
        } else if (handler.activity.item.getCategory() == 0)//레터페이퍼
        {
            intent.putExtra("stamp_id", "-1");
            intent.putExtra("letter_id", String.valueOf(handler.activity.item.getId()));
        } else if (handler.activity.item.getCategory() == 5)//콤보
        {
            // A combo looks up both parts in ShopCatalog by the bundle's ids, and a part the
            // catalog cannot find is sent as "-1".
            ShopItem letterPaper = ShopCatalog.getInstance().getLetterPaper(handler.activity.item.getBundle().getLetterPaperId());
            ShopItem stamp = ShopCatalog.getInstance().getStamp(handler.activity.item.getBundle().getStampId());
            intent.putExtra("stamp_id", stamp == null ? "-1" : String.valueOf(stamp.getId()));
            intent.putExtra("letter_id", letterPaper == null ? "-1" : String.valueOf(letterPaper.getId()));
        }
        // For any other category neither extra is added, but the broadcast and finish still
        // happen.
        handler.activity.sendBroadcast(intent);
        handler.activity.finish();
    }

    final PurchaseItemHandler handler;
}
