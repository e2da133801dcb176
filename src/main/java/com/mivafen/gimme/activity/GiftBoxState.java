/*
 * Holds the gift chosen for the message. giftId 0 means no gift, and reset() returns every field
 * to that empty state with blank strings.
 */
package com.mivafen.gimme.activity;

class GiftBoxState {
    int giftId;
    String giftImageUrl;
    String giftTitle;
    int itemCount;
    int unitPoint;
    final ComposeMessageActivity activity;

    GiftBoxState(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    final void reset() {
        this.itemCount = 0;
        this.unitPoint = 0;
        this.giftId = 0;
        this.giftImageUrl = "";
        this.giftTitle = "";
    }
}
