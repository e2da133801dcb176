package com.mivafen.gimme.model;

import java.io.Serializable;

/**
 * One item a shop package holds: the item's type ("letterpaper", "stamp", "deco" or "set"), its
 * id in the catalog, and its order in the package.
 */
public class ShopDetail implements Serializable {

    ShopItem owner;
    String type;
    int itemId;
    int order;

    ShopDetail(ShopItem owner, String type, int itemId, int order) {
        this.owner = owner;
        this.type = type;
        this.itemId = itemId;
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public int getItemId() {
        return itemId;
    }
}
