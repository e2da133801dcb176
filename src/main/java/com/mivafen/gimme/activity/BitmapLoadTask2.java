/*
 * Background decoder that turns a file path into a BitmapEntry for a BitmapLoader. A file that
 * cannot be opened yields the loader's broken-image bitmap; otherwise the image is decoded
 * downsampled to about 350 px. On the main thread the loader's loadingCount is decremented, then
 * the entry is cached under its key, the adapter redrawn and the loader asked for its next load.
 */
package com.mivafen.gimme.activity;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapLoadTask2 extends AsyncTask{

    final BitmapLoader loader;
    
    /**
     * Cache key from params[0]; it is written in the background step and read in deliverResult on
     * the main thread, so each task instance serves one load.
     */
    String key;
    
    public BitmapLoadTask2(BitmapLoader errorBitmaps){
        loader = errorBitmaps;
    }
    
    protected BitmapEntry decodeScaled(Object... params) {

        BitmapEntry bitmapEntry = new BitmapEntry(loader);
        bitmapEntry.loaded = true;
        key = (String) params[0];
        String imagePath = (String) params[1];
        String[] filePathColumn = { "_data" };

        // Opening and closing the file only tests that it can be read before decoding.
        try {
            FileInputStream bis = new FileInputStream(new File(imagePath));
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmapEntry.bitmap = loader.activity.brokenImage;
            return bitmapEntry;
        } catch (IOException e) {
            e.printStackTrace();
            bitmapEntry.bitmap = loader.activity.brokenImage;
            return bitmapEntry;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(imagePath, options);

        options.inJustDecodeBounds = false;
        
        // Downsample so that neither side is much larger than 350 px
        options.inSampleSize = 1;
        if (options.outWidth > 350) {
            // Example: a 1000 x 700 image gives 1000/350+1 = 3 for both sides; the decoder rounds
            // a factor that is not a power of two down, so 2 is used.
            int sampleSize = (options.outWidth / 350) + 1;
            if (sampleSize > options.inSampleSize) {
                options.inSampleSize = sampleSize;
            }
        }

        if (options.outHeight > 350) {
            int sampleSize = (options.outHeight / 350) + 1;
            if (sampleSize > options.inSampleSize) {
                options.inSampleSize = sampleSize;
            }
        }
        
        bitmapEntry.bitmap = BitmapFactory.decodeFile(imagePath, options);
        return bitmapEntry;
    }
    
    protected void deliverResult(BitmapEntry result) {
        loader.loadingCount = loader.loadingCount - 1;
        // decodeScaled always returns an entry, so this runs for every finished load, and an entry
        // whose decode returned null is cached too.
        if (result != null) {
            loader.cache.put(key, result);
            loader.adapter.notifyDataSetChanged();
            loader.processNext();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return decodeScaled(params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BitmapEntry)result);
    }

}
