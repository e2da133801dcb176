/*
 * Pairs a shop item with its position in a menu list; ComposeMessageHandler compares the item's id
 * with the selected letter or stamp.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.ShopItem;

class MessageEntry {
    final ComposeMessageActivity activity;
    int position;
    ShopItem message;

    public MessageEntry(ComposeMessageActivity activity, int position, ShopItem message) {
        this.activity = activity;
        this.position = position;
        this.message = message;
    }
}
