/*
 * Serializable record of a named item: numeric id and order, a base name, names in English,
 * Japanese, simplified and traditional Chinese and Korean, a separate localized name and a
 * creation time. Every field is set and read only through plain accessors with no checks, so any
 * value, null included, is stored as given.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class LocalizedItem implements Serializable{

    private int     id;
    private int     order;
    private String  name;
    private String  nameEn;
    private String  nameJa;
    private String  nameZhHans;
    private String  nameZhHant;
    private String  nameKo;
    /**
     * Kept apart from the per-language names; its setter is the only way it is filled, so it stays
     * null until a caller sets it.
     */
    private String  nameLocalized;

    /**
     * Unlike Category, private; read back through getCreatedAt.
     */
    private long    createdAt;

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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getName() {
        return name;
    }

    public void setNameJa(String nameJa) {
        this.nameJa = nameJa;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameZhHans(String nameZhHans) {
        this.nameZhHans = nameZhHans;
    }

    public String getNameJa() {
        return nameJa;
    }

    public void setNameZhHant(String nameZhHant) {
        this.nameZhHant = nameZhHant;
    }

    public String getNameZhHans() {
        return nameZhHans;
    }

    public void setNameKo(String nameKo) {
        this.nameKo = nameKo;
    }

    public String getNameZhHant() {
        return nameZhHant;
    }

    public void setNameLocalized(String nameLocalized) {
        this.nameLocalized = nameLocalized;
    }

    public String getNameKo() {
        return nameKo;
    }

    public String getNameLocalized() {
        return nameLocalized;
    }

    public long getCreatedAt() {
        return createdAt;
    }

}
