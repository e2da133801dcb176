/*
 * Opens the detail screen for a tapped shop item, and a null tag is ignored. The ShopItem comes
 * from the view's tag and goes into the intent under "item_info", together with ItemShopActivity's
 * finish-after-purchase flag. The new screen slides in with the activity's transition animations.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ShopItem;

class ItemShopCharacterClickListener implements android.view.View.OnClickListener {
    final ItemShopCharacterActivity activity;

    ItemShopCharacterClickListener(ItemShopCharacterActivity itemshopcharacteractivity) {
        activity = itemshopcharacteractivity;
    }

    @Override
    public void onClick(View view) {
        ShopItem shopitem = (ShopItem)view.getTag();
        if (shopitem != null) {
            Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
            intent.putExtra("item_info", shopitem);
            boolean flag = ItemShopActivity.isFinishAfterPurchaseComplete();
            intent.putExtra("finish_after_purchase_complete", flag);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
        }
    }
}
