/*
 * Loads a small thumbnail for one gallery image off the main thread. It first checks that the file
 * can be opened, returning the activity's broken-image bitmap if not, then asks MediaStore for the
 * mini thumbnail by image id and, failing that, decodes the thumbnail file or the image itself
 * downsampled to about 200 px. Back on the main thread the bitmap goes into the adapter's cache
 * and, if the target ImageView is still alive, onto that view.
 */
package com.mivafen.gimme.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

class ThumbnailLoadTask extends AsyncTask {

    final GalleryMultiPickAdapter adapter;

    /**
     * Set from params[0] in the background step; it stays -1 until then.
     */
    public int imageId = -1;
    /**
     * Weak, so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewRef;

    public ThumbnailLoadTask(GalleryMultiPickAdapter galleryMultiPickAdapter, ImageView image) {
        adapter = galleryMultiPickAdapter;
        imageViewRef = new WeakReference<ImageView>(image);
    }

    protected Bitmap loadThumbnail(String... params) {
        imageId = Integer.parseInt(params[0]);
        String pathName = params[1]; //圖片路徑
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        try {
            FileInputStream bis = new FileInputStream(new File(pathName));
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return adapter.activity.brokenImage;
        } catch (IOException e) {
            e.printStackTrace();
            return adapter.activity.brokenImage;
        }

        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                adapter.activity.context.getContentResolver(),
                imageId,
                MediaStore.Images.Thumbnails.MINI_KIND,
                null);
        if (bitmap == null) {
            Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(adapter.activity.context.getContentResolver(),
                    imageId, MediaStore.Images.Thumbnails.MINI_KIND, filePathColumn);

            // Falls back to the image path when no mini thumbnail row is found.
            String thumbPath = pathName;
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                thumbPath = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(thumbPath, options);

            options.inJustDecodeBounds = false;
            
            // Downsample so that neither side is much larger than 200 px
            options.inSampleSize = 1;
            if (options.outWidth > 200) {
                // Example: a 1200 x 800 file gives 1200/200+1 = 7 and 800/200+1 = 5, so 7 is kept;
                // the decoder rounds it down to the power of two 4.
                int sampleSize = (options.outWidth / 200) + 1;
                if (sampleSize > options.inSampleSize) {
                    options.inSampleSize = sampleSize;
                }
            }

            if (options.outHeight > 200) {
                int sampleSize = (options.outHeight / 200) + 1;
                if (sampleSize > options.inSampleSize) {
                    options.inSampleSize = sampleSize;
                }
            }
            bitmap = BitmapFactory.decodeFile(thumbPath, options);
        }
        
        return bitmap;
    }

    protected void showThumbnail(Bitmap result) {
        if (imageViewRef != null && result != null) {
            // Cached even when the view is gone, so the next bind finds it without loading again.
            adapter.cacheBitmap(Integer.valueOf(imageId), result);
            ImageView imageView = (ImageView) imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(result);
                adapter.activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // GalleryMultiPickAdapter.loadThumbnail passes a String[] to execute; varargs hands that
        // array over as params, so the cast holds.
        return loadThumbnail((String[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((Bitmap)result);
    }

}
