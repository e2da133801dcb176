package com.mivafen.gimme.model;

import java.io.Serializable;

/**
 * One image of a message or room: its id, the original and thumbnail URLs, and the cache paths
 * they are downloaded to.
 */
public class ImageInfo implements Serializable {

    public int id;
    public String originalUrl = "";
    public String thumbnailUrl = "";
    public String originalPath = "";
    public String thumbnailPath = "";

    public ImageInfo() {
    }

    public ImageInfo(int id, String originalUrl, String thumbnailUrl, String originalPath) {
        this.id = id;
        this.originalUrl = originalUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.originalPath = originalPath;
    }
}
