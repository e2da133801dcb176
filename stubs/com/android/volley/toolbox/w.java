/*
 * Stand-in for the listener of volley's ImageLoader under the obfuscated name the code calls
 * (com.mcxiaoke.volley:library 1.0.19): told the loaded image with its view, through l.a(view, w).
 */
package com.android.volley.toolbox;

import android.widget.ImageView;

public interface w {

    /** The image for {@code view} has loaded; {@code container} is null when loading failed. */
    void a(ImageView view, u container);
}
