/*
 * Grid adapter for picking several gallery images, backed by the activity's images list and
 * selectedPaths. Each cell gets its thumbnail from an in-memory LRU cache or from a
 * ThumbnailLoadTask, which later stores the bitmap here through cacheBitmap. Tapping a check
 * button toggles the option and its path in selectedPaths, capped at ten together with addedCount,
 * and then posts message 1 so the handler redraws the grid with fresh order numbers.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.ThumbnailHolder;
import com.mivafen.gimme.model.Option;

public class GalleryMultiPickAdapter extends BaseAdapter implements View.OnClickListener {

    final GalleryMultiPickActivity activity;
    private LayoutInflater inflater;
    private LruCache<Integer, Bitmap> bitmapCache;

    public GalleryMultiPickAdapter(GalleryMultiPickActivity galleryMultiPickActivity) {
        activity = galleryMultiPickActivity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        final int memClass = activityManager.getMemoryClass();
        // The budget is one eighth of the per-app heap class in bytes: a memClass of 64 gives
        // 1024*1024*64/8 = 8,388,608 bytes.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        bitmapCache = new BitmapLruCache(this, cacheSize);
    }

    public Bitmap getBitmap(Integer orderKey) {
        return bitmapCache.get(orderKey);
    }

    public void loadThumbnail(int orderKey, String thumbPath, ImageView imageView) {
        // Loading only goes ahead when cancelPotentialLoad returns true for this key and view.
        if (GalleryMultiPickActivity.cancelPotentialLoad(orderKey, imageView)) {
            Bitmap bm = getBitmap(orderKey);
            if (bm != null) {
                imageView.setImageBitmap(bm);
            } else {
                ThumbnailLoadTask task = new ThumbnailLoadTask(this, imageView);
                // A null-bitmap AsyncDrawable marks the view as belonging to this task until the
                // real bitmap replaces it.
                AsyncDrawable loadingDrawable = new AsyncDrawable(
                        activity.getResources(), null, task);
                imageView.setImageDrawable(loadingDrawable);
                // The key travels as a string; ThumbnailLoadTask parses it back to an int and uses
                // it as the MediaStore image id.
                task.execute(new String[]{String.valueOf(orderKey), thumbPath});
            }
        }
    }

    public void cacheBitmap(Integer orderKey, Bitmap bm) {
        Bitmap cache = getBitmap(orderKey);
        // The first bitmap stored for a key is kept; later ones for the same key are dropped.
        if (cache == null) {
            bitmapCache.put(orderKey, bm);
        }
    }

    @Override
    public int getCount() {
        return activity.images.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Option option = activity.images.get(position);

        ThumbnailHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.gallery_multi_pick_inflate, null);
            holder = new ThumbnailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
        }

        // The option's label is passed as the image file path.
        loadThumbnail(option.order, option.label, holder.getThumbnail());

        holder.getCheckButton().setVisibility(View.VISIBLE);
        holder.getCheckButton().setSelected(option.active);
        holder.getCheckButton().setOnClickListener(this);
        holder.getCheckButton().setTag(Integer.valueOf(position));

        int index = -1;
        // The position of this label in selectedPaths gives its pick order.
        for (int i = 0; i < activity.selectedPaths.size(); i++) {
            if (option.label == activity.selectedPaths.get(i)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            option.count = index + 1;
            holder.getNumber().setVisibility(View.VISIBLE);
            // The shown number continues after earlier additions: with addedCount 3 and index 0
            // the cell reads 4, while option.count keeps 1.
            holder.getNumber().setText(String.valueOf(activity.addedCount + index + 1));
        } else {
            holder.getNumber().setVisibility(View.GONE);
            holder.getNumber().setText("");
        }

        return convertView;
    }

    public void onClick(View v) {
        if (v.getId() != R.id.check)
            return;
        // The tag is the row position set in getView.
        int position = (Integer) v.getTag();
        Option option = activity.images.get(position);
        Bitmap bm = getBitmap(option.order);
        // Clicks are ignored until the thumbnail is cached, so a still-loading cell cannot be
        // picked.
        if (bm == null) {
            return;
        }
        // The broken-image bitmap marks a file that could not be opened, and such a cell cannot be
        // selected.
        if (bm == activity.brokenImage) {
            CustomPopupDialog popupDialog = new CustomPopupDialog(activity.context);
            popupDialog.setMessage(R.string.gallery_multi_pick_select_error_message);
            popupDialog.setOkButton(android.R.string.ok, null);
            popupDialog.show();
            return;
        }

        if (v.isSelected()) {
            v.setSelected(false);
            option.active = false;
            int index = -1;
            for (int i = 0; i < activity.selectedPaths.size(); i++) {
                if (option.label == activity.selectedPaths.get(i)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                activity.selectedPaths.remove(index);

            }
        } else {

            // at most 10 items, including those added before
            if (activity.addedCount + activity.selectedPaths.size() >= 10) {
                CustomPopupDialog popupDialog = new CustomPopupDialog(activity.context);
                popupDialog.setCancelable(true);
                popupDialog.setMessage(R.string.gallery_multi_pick_select_max_message);
                popupDialog.setOkButton(android.R.string.ok, null);
                popupDialog.show();
            } else {
                v.setSelected(true);
                option.active = true;
                activity.selectedPaths.add(option.label);
            }
        }

        // Posted even when nothing changed; the handler's message 1 redraws all cells, so the
        // remaining numbers close up after a removal.
        activity.handler.sendEmptyMessage(1);
    }
}
