/*
 * Fetches grid thumbnails asynchronously with a bound on concurrent decodes. loadBitmap returns a
 * cached bitmap at once, or returns null and starts a BitmapLoadTask. While 15 tasks are counted,
 * further requests are pushed on a stack, and startNextPending pops the newest one each time a
 * task finishes. requestedPaths keeps a position from being requested twice while it is in flight.
 * Finished entries go into a byte-bounded LRU cache, and the adapter is notified so the grid
 * rebinds.
 */
package com.mivafen.gimme.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.mivafen.gimme.util.FileUtils;

import java.util.Hashtable;
import java.util.Stack;

public class ThumbnailCache {
    final ImageGridAdapter owner;

    android.support.v4.util.LruCache<Integer,CacheEntry> bitmapCache;
    Hashtable<Integer,String> requestedPaths;
    Stack<LoadRequest> pendingRequests;
    int pendingCount;

    BaseAdapter adapter;

    public ThumbnailCache(ImageGridAdapter owner) {
        this.owner = owner;

        pendingCount = 0;

        // Get the Max available memory limit.
        final int memClass = ((ActivityManager) owner.activity.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        bitmapCache = new BitmapSizeCache(this, cacheSize);
        requestedPaths = new Hashtable<Integer,String>();
        pendingRequests = new Stack<LoadRequest>();
    }

    public Bitmap loadBitmap(int position, String path) {

        Bitmap bm = null;
        // An entry whose bitmap is null, from a failed decode, counts as a miss and is decoded
        // again.
        if (bitmapCache.get(position) != null && bitmapCache.get(position).bitmap != null) {
            bm = bitmapCache.get(position).bitmap;
        } else if (FileUtils.hasContentAtPath(path)) {
            // A position already in flight or queued is not requested again until BitmapLoadTask
            // removes it after decoding.
            if (!requestedPaths.containsKey(position)) {
                requestedPaths.put(position, path);
                if (pendingCount < 15) {
                    pendingCount++;
                    BitmapLoadTask task = new BitmapLoadTask(this);
                    task.execute(position, path);
                } else {
                    // Stack order means queued requests start last-in first-out, so the most
                    // recently requested thumbnails decode first.
                    pendingRequests.push(new LoadRequest(this, position, path));
                }
            }
        }

        return bm;
    }

    /**
     * Resets the request bookkeeping but keeps bitmaps already in bitmapCache and does not stop
     * tasks already running.
     */
    public void clear() {
        requestedPaths.clear();
        pendingCount = 0;
        pendingRequests.clear();
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        clear();
    }

    public void startNextPending() {
        if (!pendingRequests.isEmpty()) {
            // Pops the most recently pushed request; an empty stack starts nothing.
            LoadRequest request = pendingRequests.pop();
            BitmapLoadTask task = new BitmapLoadTask(this);
            task.execute(request.position, request.path);
        }
    }

}
