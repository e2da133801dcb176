/*
 * Holds one thumbnail for ThumbnailCache; bitmap stays null until a decode succeeds.
 */
package com.mivafen.gimme.activity;

import android.graphics.Bitmap;

public class CacheEntry {
    final ThumbnailCache owner;

    Bitmap bitmap;
    boolean decoding;

    public CacheEntry(ThumbnailCache owner) {
        this.owner = owner;
        bitmap = null;
        decoding = false;
    }
}
