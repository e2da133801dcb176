/*
 * Opens ItemShopDetailActivity for the ShopItem stored as the clicked view's tag. The item, the
 * caller name "ItemShopActivity" and ItemShopActivity's finish-after-purchase flag are passed as
 * extras, and a view with a null tag is ignored.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopItem;

class ItemShopLetterItemClickListener implements View.OnClickListener {
    final ItemShopLetterActivity activity;

    ItemShopLetterItemClickListener(ItemShopLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShopItem item = (ShopItem)v.getTag();
        if (item != null) {
            Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
            intent.putExtra("item_info", item);
            intent.putExtra("called_activity_class", "ItemShopActivity");
            intent.putExtra("finish_after_purchase_complete", ItemShopActivity.isFinishAfterPurchaseComplete());
            activity.startActivity(intent);
        }
    }
}
