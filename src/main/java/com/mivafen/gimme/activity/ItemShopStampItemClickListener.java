/*
 * Opens the item detail screen for the ShopItem tagged on the tapped row. It passes the item,
 * ItemShopActivity as the caller name and that activity's finish-after-purchase flag. A view with
 * no tag does nothing.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.model.ShopItem;

class ItemShopStampItemClickListener implements OnClickListener {
  final ItemShopStampActivity activity;

  ItemShopStampItemClickListener(ItemShopStampActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    final ShopItem m = (ShopItem) v.getTag();
    if (m != null) {
      final Intent detail = new Intent(activity.context, ItemShopDetailActivity.class);
      detail.putExtra("item_info", m);
      detail.putExtra("called_activity_class", "ItemShopActivity");
      detail.putExtra("finish_after_purchase_complete", ItemShopActivity.isFinishAfterPurchaseComplete());
      activity.startActivity(detail);
    }

  }

}
