/*
 * Stand-in for volley's ImageLoader under the obfuscated name the code calls
 * (com.mcxiaoke.volley:library 1.0.19, com.android.volley.toolbox.ImageLoader); hands on to it.
 */
package com.android.volley.toolbox;

import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

public class l extends ImageLoader {

    public l(RequestQueue queue, ImageCache cache) {
        super(queue, cache);
    }

    /** ImageLoader.get(url, listener). */
    public ImageContainer a(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener);
    }

    /** ImageLoader.getImageListener(view, defaultImageResId, errorImageResId). */
    public static ImageListener a(ImageView view, int defaultImageResId, int errorImageResId) {
        return getImageListener(view, defaultImageResId, errorImageResId);
    }

    /**
     * A listener that hands a loaded image to {@code listener} with its view; an error hands on a
     * null container.
     */
    public static ImageListener a(final ImageView view, final w listener) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.a(view, null);
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    listener.a(view, new u(response));
                }
            }
        };
    }
}
