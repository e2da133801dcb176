/*
 * Serializable record of one shop category as ShopCategoryManager reads it from JSON: its own id,
 * the shopCategoryId it belongs under, an order, a base name, per-language names, an image string
 * and a creation time.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class ShopCategory  implements Serializable {

    private int     id;
    /**
     * Grouping key: ShopCategoryManager.getByShopCategory returns every record whose value equals
     * the id asked for.
     */
    private int     shopCategoryId;
    private int     order;
    private String  name;
    private String  nameEn;
    private String  nameJa;
    private String  nameZhHans;
    private String  nameZhHant;
    /**
     * Not read from its own JSON key; ShopCategoryManager.load copies in the name for the device
     * language, falling back to English.
     */
    private String  nameKo;
    /**
     * Taken as-is from the "image" key; an absent key leaves an empty string.
     */
    private String  image;

    /**
     * Package-private; set from the parsed "createdAt" string.
     */
    long    createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShopCategoryId() {
        return shopCategoryId;
    }

    public void setShopCategoryId(int shopCategoryId) {
        this.shopCategoryId = shopCategoryId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameJa(String nameJa) {
        this.nameJa = nameJa;
    }

    public String getNameJa() {
        return nameJa;
    }

    public void setNameZhHans(String nameZhHans) {
        this.nameZhHans = nameZhHans;
    }

    public String getNameZhHans() {
        return nameZhHans;
    }

    public void setNameZhHant(String nameZhHant) {
        this.nameZhHant = nameZhHant;
    }

    public String getNameZhHant() {
        return nameZhHant;
    }

    public void setNameKo(String nameKo) {
        this.nameKo = nameKo;
    }

    public String getNameKo() {
        return nameKo;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public long getCreatedAt() {
        return createdAt;
    }

}
