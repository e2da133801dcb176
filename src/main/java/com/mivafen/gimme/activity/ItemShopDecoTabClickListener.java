/*
 * Switches the sort order of ItemShopDecoActivity when a tab is tapped. The left tab sets
 * sortOrder to 1 and the right tab sets it to 2, and then message 2 is posted to the activity's
 * handler to reload.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.fan.R;

class ItemShopDecoTabClickListener implements View.OnClickListener {
    final ItemShopDecoActivity activity;

    ItemShopDecoTabClickListener(ItemShopDecoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            // Tapping the tab that is already selected does nothing.
            if (!v.isSelected()) {
                activity.sortOrder = 1;
                activity.handler.sendEmptyMessage(2);
            }
        } else if (v.getId() == R.id.right) {
            if (!v.isSelected()) {
                activity.sortOrder = 2;
                activity.handler.sendEmptyMessage(2);
            }
        }
    }
}
