/*
 * Placeholder bitmap drawable that an ImageView shows while a ThumbnailLoadTask runs; it holds
 * only a weak reference to that task, so the view can find the task without keeping it alive.
 */
package com.mivafen.gimme.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    private final WeakReference taskRef;

    public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailLoadTask task) {
        super(res, bitmap);
        taskRef = new WeakReference(task);
    }

    public ThumbnailLoadTask getTask() {
        return (ThumbnailLoadTask) taskRef.get();
    }

}
