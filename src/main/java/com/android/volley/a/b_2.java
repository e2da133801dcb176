package com.android.volley.a;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class b_2{

  private static RequestQueue a;
  private static ImageLoader b;

  /**
   * Throws until a(Context) has run at least once.
   */
  public static ImageLoader a(){
    if(b == null){
      throw new IllegalStateException("ImageLoader not initialized");
    }

    return b;
  }

  /**
   * Each call replaces both the queue and the loader.
   */
  public static void a(Context context){
    a = Volley.newRequestQueue(context);
    // Memory class is in megabytes; 64 gives 1024 * 1024 * 64 / 8 = 8388608 bytes.
    int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    // an eighth of the memory class for the bitmap cache
    int cacheSize = 1024 * 1024 * memClass / 8;
    b = new ImageLoader(a, new LruBitmapCache(cacheSize));
  }
}
