/*
 * LRU cache of thumbnails whose capacity is counted in bitmap bytes, not entries, so the byte
 * budget set by ThumbnailCache bounds its memory.
 */
package com.mivafen.gimme.activity;

import android.os.Build;

class BitmapSizeCache extends android.support.v4.util.LruCache<Integer,CacheEntry> {
    final ThumbnailCache owner;

    BitmapSizeCache(ThumbnailCache owner, int size) {
        super(size);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(Integer key, CacheEntry value) {
        // Entries without a bitmap weigh nothing and never push others out.
        if (value.bitmap == null) {
            return 0;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return value.bitmap.getByteCount();
            } else {
                // Older API levels lack getByteCount; bytes per row times height gives the same
                // total.
                return value.bitmap.getRowBytes() * value.bitmap.getHeight();
            }
        }
    }

}
