package com.android.volley.a;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * A memory LRU {@link android.graphics.Bitmap} cache for use with ImageLoader.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
  /**
   * sizeInBytes caps the total of sizeOf() over all entries, so it is a byte budget, not an entry
   * count.
   */
  public LruBitmapCache(int sizeInBytes){
    super(sizeInBytes);
  }

  /**
   * Returns the size of the {@code Bitmap} in bytes. Without this override LruCache counts every
   * entry as 1, and the byte budget would act as an entry limit.
   */
  @Override
  protected int sizeOf(String key, Bitmap bitmap){
    // Bytes per row times rows; a 100x50 ARGB_8888 bitmap gives 400 * 50 = 20000.
    return bitmap.getRowBytes() * bitmap.getHeight();
  }

  /**
   * Looks up an image in the cache.
   *
   * @param key Cache entry key.
   */
  @Override
  public Bitmap getBitmap(final String key){
    return get(key);
  }

  /**
   * Stores an image in the cache.
   *
   * @param key    Cache entry key.
   * @param bitmap Cache entry data.
   */
  @Override
  public void putBitmap(final String key, final Bitmap bitmap){
    put(key, bitmap);
  }
}
