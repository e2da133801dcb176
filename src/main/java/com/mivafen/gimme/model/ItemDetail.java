/*
 * Serializable holder for one item's details, filled and read through plain setters and getters
 * that do no parsing or checks of their own; every field keeps its Java default (0, false or null)
 * until it is set.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemDetail implements Serializable {

    /**
     * Fields are package-private, so classes in this package can also read or write them directly
     * without the accessors.
     */
    int id;
    String name;
    String nameEn;
    String image;
    /**
     * Kept alongside the single image; setImages stores the caller's list itself, not a copy, so
     * later changes to that list show through getImages.
     */
    ArrayList<String> images;
    boolean enabled;
    int count;
    /**
     * A double, so fractional prices can be held; no rounding happens in this class.
     */
    double price;
    String link;
    int point;
    int total;
    int order;
    int kind;
    String type;

    public int getCount() {
        return count;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 1 for a purchased gift, 2 for a gift of the shop.
     */
    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTotal() {
        return total;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getOrder() {
        return order;
    }

}
