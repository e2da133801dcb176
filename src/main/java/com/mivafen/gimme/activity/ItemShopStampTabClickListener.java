/*
 * Changes the stamp list sort when an unselected tab is tapped. Left sets sortOrder 1 and right
 * sets 2, then message 2 makes the handler reload the list and reselect the tabs. Tapping the tab
 * that is already selected does nothing.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.fan.R;

class ItemShopStampTabClickListener implements OnClickListener {
  final ItemShopStampActivity activity;

  ItemShopStampTabClickListener(ItemShopStampActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.left) {
      if (!v.isSelected()) {
        activity.sortOrder = 1;
        activity.handler.sendEmptyMessage(2);
      }
    }else if (v.getId() == R.id.right) {
      if (!v.isSelected()) {
        activity.sortOrder = 2;
        activity.handler.sendEmptyMessage(2);
      }
    }
  }

}
