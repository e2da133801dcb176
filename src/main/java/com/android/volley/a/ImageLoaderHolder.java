package com.android.volley.a;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageLoaderHolder{

  private static RequestQueue requestQueue;
  private static ImageLoader imageLoader;

  /**
   * Throws until init(Context) has run at least once.
   */
  public static ImageLoader getImageLoader(){
    if(imageLoader == null){
      throw new IllegalStateException("ImageLoader not initialized");
    }

    return imageLoader;
  }

  /**
   * Each call replaces both the queue and the loader.
   */
  public static void init(Context context){
    requestQueue = Volley.newRequestQueue(context);
    // Memory class is in megabytes; 64 gives 1024 * 1024 * 64 / 8 = 8388608 bytes.
    int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    // an eighth of the memory class for the bitmap cache
    int cacheSize = 1024 * 1024 * memClass / 8;
    imageLoader = new ImageLoader(requestQueue, new LruBitmapCache(cacheSize));
  }
}
