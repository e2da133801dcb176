package com.mivafen.gimme.billing;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store says the user owns and has not consumed, by product id. */
public class Inventory {

    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String productId) {
        return purchases.get(productId);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getProductId(), purchase);
    }
}
