/*
 * Decodes one grid thumbnail off the UI thread for ThumbnailCache and hands it back on the UI
 * thread. doInBackground takes a position and a file path, decodes a downsampled bitmap into a new
 * CacheEntry and drops the position from the owner's requestedPaths. onPostExecute lowers the
 * owner's pendingCount, stores the entry in bitmapCache, refreshes the adapter and starts the next
 * queued request.
 */
package com.mivafen.gimme.activity;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class BitmapLoadTask extends AsyncTask {
    final ThumbnailCache owner;

    /**
     * Set in decodeBitmap on the worker thread and read in handleResult on the UI thread, so each
     * task instance serves exactly one request.
     */
    Integer position;

    public BitmapLoadTask(ThumbnailCache owner) {
        super();
        this.owner = owner;
    }

    protected CacheEntry decodeBitmap(Object... params) {

        CacheEntry ce = new CacheEntry(owner);
        ce.decoding = true;

        int imageSize = 200;
        // params must be (Integer position, String path), in the order ThumbnailCache passes them
        // to execute.
        position = (Integer) params[0];
        String path = (String) params[1];

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (options.outWidth > imageSize) {
            // Example: a 1000 px wide image gives 1000 / 200 + 1 = 6. Exactly 200 px is not
            // reduced, but 201 px gives 2. The larger of the width and height divisors wins.
            int div = (options.outWidth / imageSize) + 1;
            if (div > options.inSampleSize) {
                options.inSampleSize = div;
            }
        }
        if (options.outHeight > imageSize) {
            int div = (options.outHeight / imageSize) + 1;
            if (div > options.inSampleSize) {
                options.inSampleSize = div;
            }
        }

        // A file that cannot be decoded leaves bitmap null, and loadBitmap then treats the entry
        // as a miss.
        ce.bitmap = BitmapFactory.decodeFile(path, options);
        // Freeing the position lets loadBitmap request it again if the entry is later evicted or
        // holds no bitmap.
        owner.requestedPaths.remove(position);

        return ce;
    }

    protected void handleResult(CacheEntry ce) {
        // Frees one of the 15 slots that loadBitmap counts before starting a task.
        owner.pendingCount--;
        if (ce != null) {
            owner.bitmapCache.put(position, ce);
            owner.adapter.notifyDataSetChanged();
            owner.startNextPending();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
       return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((CacheEntry) result);
    }

}
