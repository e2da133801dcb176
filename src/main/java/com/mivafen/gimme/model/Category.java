/*
 * Holds one category record as CategoryManager reads it: numeric id and order, a base name,
 * per-language names and a creation time in the form AppUtil.parseDate returns.
 */
package com.mivafen.gimme.model;

public class Category {

    private int     id;
    private int     order;
    private String  name;
    private String  nameEn;
    private String  nameJa;
    private String  nameZhHans;
    private String  nameZhHant;
    /**
     * Not read from a JSON key of its own; CategoryManager.load copies in whichever name matches
     * the device language, falling back to the English name.
     */
    private String  nameKo;

    /**
     * Package-private; set from the parsed "createdAt" string through setCreatedAt.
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

    public int getOrder() {
        return order;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public String getNameKo() {
        return nameKo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

}
