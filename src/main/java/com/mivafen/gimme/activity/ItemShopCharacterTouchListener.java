/*
 * Watches touches on the item shop character screen without consuming them: returning false lets
 * the touched view handle the event as usual.
 */
package com.mivafen.gimme.activity;

import android.view.MotionEvent;
import android.view.View;

class ItemShopCharacterTouchListener implements android.view.View.OnTouchListener {
    final ItemShopCharacterActivity activity;

    ItemShopCharacterTouchListener(ItemShopCharacterActivity itemshopcharacteractivity) {
        activity = itemshopcharacteractivity;
    }

    // Closes the screen on touch when there is nothing to show
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (activity.items.isEmpty()) {
            activity.finish();
        }
        return false;
    }
}
