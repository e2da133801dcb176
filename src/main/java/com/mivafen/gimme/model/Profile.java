/*
 * Holds a profile's name, description, image URL and link URL as a serializable value object; each
 * field has one plain getter and setter with no checks, and any field never set stays null.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class Profile implements Serializable {
    String name;
    String description;
    String imageUrl;
    String linkUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
