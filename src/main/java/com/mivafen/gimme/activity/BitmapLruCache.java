/*
 * LRU bitmap cache whose size is counted in bytes, matching the byte budget the gallery adapter
 * passes as cacheSize.
 */
package com.mivafen.gimme.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {

    final GalleryMultiPickAdapter adapter;

    BitmapLruCache(GalleryMultiPickAdapter galleryMultiPickAdapter, int cacheSize) {
        super(cacheSize);
        adapter = galleryMultiPickAdapter;
    }

    protected int bitmapSize(Integer key, Bitmap bitmap) {
        // getByteCount exists from API 12; older devices get the same figure from row bytes times
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    protected int sizeOf(Object obj, Object bitmap) {
        return bitmapSize((Integer) obj, (Bitmap) bitmap);
    }
}
