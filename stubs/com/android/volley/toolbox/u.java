/*
 * Stand-in for volley's ImageLoader.ImageContainer under the obfuscated name the code calls
 * (com.mcxiaoke.volley:library 1.0.19); hands on to it.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;

public class u {

    private final ImageLoader.ImageContainer container;

    u(ImageLoader.ImageContainer container) {
        this.container = container;
    }

    /** ImageContainer.getBitmap(). */
    public Bitmap b() {
        return container.getBitmap();
    }
}
