/*
 * Serializable record shared by the brand, item, order and theme caches, each of which fills only
 * some fields: the brand cache sets brandId, the item and order caches itemId, and the theme cache
 * themeId and itemId. Any field a cache leaves unset stays 0.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class ShopRecord implements Serializable {

    int themeId;
    int brandId;
    int itemId;
    long createdAt;
    int order;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getCreatedAt() {
        return createdAt;
    }

}
