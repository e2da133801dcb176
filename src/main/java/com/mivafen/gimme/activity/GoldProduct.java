/*
 * One gold tier: the product id and request code for launching its purchase, and the gold amount
 * and USD price shown in the list.
 */
package com.mivafen.gimme.activity;

class GoldProduct {

    String productId;
    int requestCode;
    int gold;
    float priceUsd;

    final ShopPopupBuyGoldActivity activity;

    public GoldProduct(ShopPopupBuyGoldActivity act, String productId, int requestCode, int gold,
            float priceUsd) {
        activity = act;
        this.productId = productId;
        this.requestCode = requestCode;
        this.gold = gold;
        this.priceUsd = priceUsd;
    }
}
