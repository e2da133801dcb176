package com.android.volley.a;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Told the image loaded for a view, through {@link #forView}.
 */
public interface ViewImageListener {

  /**
   * The image for {@code view} has loaded; {@code container} is null when loading failed.
   */
  void onImageLoaded(ImageView view, ImageLoader.ImageContainer container);

  /**
   * An ImageLoader listener that hands a loaded image to {@code listener} with its view; an error
   * hands on a null container, and a response without a bitmap nothing.
   */
  static ImageLoader.ImageListener forView(final ImageView view, final ViewImageListener listener){
    return new ImageLoader.ImageListener(){
      @Override
      public void onErrorResponse(VolleyError error){
        listener.onImageLoaded(view, null);
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate){
        if(response.getBitmap() != null){
          listener.onImageLoaded(view, response);
        }
      }
    };
  }
}
