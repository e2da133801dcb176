/*
 * Plain record of one item entry: an id, a count, a timestamp, an image, a name in five variants
 * and a description in four, each set and read separately through accessors. It does no parsing,
 * checking or conversion and has no constructor, so every field stays 0 or null until its setter
 * runs.
 */
package com.mivafen.gimme.model;

public class ItemRecord {

    private int id;
    /**
     * Stored as given; nothing here fixes or converts its unit.
     */
    private long timestamp;
    /**
     * The unsuffixed name sits beside the En, Ja, ZhHans and ZhHant variants; nothing in this
     * class picks one of them for the current language.
     */
    private String name;
    /**
     * No checks are made, so a zero or negative count is kept as set.
     */
    private int count;
    private String nameEn;
    private String nameJa;
    private String nameZhHans;
    private String nameZhHant;
    private String image;
    /**
     * Descriptions come as the unsuffixed one plus the En, Ja and ZhHans variants.
     */
    private String description;
    private String descriptionEn;
    private String descriptionJa;
    private String descriptionZhHans;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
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

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionJa(String descriptionJa) {
        this.descriptionJa = descriptionJa;
    }

    public String getDescriptionJa() {
        return descriptionJa;
    }

    public void setDescriptionZhHans(String descriptionZhHans) {
        this.descriptionZhHans = descriptionZhHans;
    }

    public String getDescriptionZhHans() {
        return descriptionZhHans;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
