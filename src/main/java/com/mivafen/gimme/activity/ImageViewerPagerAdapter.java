/*
 * Shows a swipeable, zoomable list of images held in local files, one page per entry in
 * activity.imagePaths. Each page shows the decoded file scaled to the screen, or a progress bar
 * while the file is not there yet. The views SparseArray keeps the live pages by position. This
 * lets notifyDataSetChanged rerun loadImage on each of them, which ImageViewerHandler2 triggers
 * with message 1.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mivafen.gimme.custom.TouchImageViewInPager;
import com.mivafen.gimme.custom.ZoomViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

class ImageViewerPagerAdapter extends android.support.v4.view.PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    final ImageViewerActivity activity;
    /**
     * Holds the live pages keyed by position; entries are added in instantiateItem and removed in
     * destroyItem.
     */
    private SparseArray<View> views = new SparseArray();

    public ImageViewerPagerAdapter(ImageViewerActivity imagevieweractivity, Context context1) {
        activity = imagevieweractivity;
        context = context1;
        inflater = (LayoutInflater)context1.getSystemService("layout_inflater");
    }

    // Shows the stored image if present, otherwise the loading indicator
    private void loadImage(int i, TouchImageViewInPager touchimageviewinpager, ProgressBar progressbar) {
        // An empty path changes neither view, leaving both as they were inflated.
        if (!TextUtils.isEmpty((CharSequence)activity.imagePaths.get(i))) {
            if (FileUtils.hasContentAtPath((String)activity.imagePaths.get(i))) {
                // The bitmap is scaled to fit the screen's pixel width and height before it is
                // shown.
                int j = activity.getResources().getDisplayMetrics().widthPixels;
                int k = activity.getResources().getDisplayMetrics().heightPixels;
                Bitmap bitmap = BitmapFactory.decodeFile((String)activity.imagePaths.get(i));
                if (bitmap != null) {
                    Bitmap bitmap1 = AppUtil.scaleBitmapToFit(bitmap, j, k);
                	touchimageviewinpager.setImageBitmap(bitmap1);
                	// The image view is tagged with its file path.
                	Object obj = activity.imagePaths.get(i);
                	touchimageviewinpager.setTag(obj);
                	touchimageviewinpager.setVisibility(View.VISIBLE);
                	progressbar.setVisibility(View.GONE);
                    return;
                } else {
                    // A file that exists but does not decode is treated like one that is still
                    // loading.
                    touchimageviewinpager.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                }
            } else {
                touchimageviewinpager.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
    	int s = activity.imagePaths.size();
        return s;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        Object obj = null;
        if (!activity.imagePaths.isEmpty()) {
            View view = inflater.inflate(R.layout.image_viewer_image_inflate, null);
            Integer integer = Integer.valueOf(i);
            // The page's tag is its position, which notifyDataSetChanged reads back.
            view.setTag(integer);
            TouchImageViewInPager touchimageviewinpager = (TouchImageViewInPager)view.findViewById(R.id.image);
            ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.image_loading);
            loadImage(i, touchimageviewinpager, progressbar);
            ((ZoomViewPager)viewgroup).addView(view, 0);
            views.put(i, view);
            obj = view;
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        ((ZoomViewPager)viewgroup).removeView((View)obj);
        // Removing the entry keeps notifyDataSetChanged from touching views the pager no longer
        // holds.
        views.remove(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only pages that are still attached are refreshed; any other page gets its image in
        // instantiateItem when it is built again.
        for (int index = 0; index < views.size(); index++) {
            int i = ((Integer)views.keyAt(index)).intValue();
            View view = (View)views.get(i);
            TouchImageViewInPager touchimageviewinpager = (TouchImageViewInPager)view.findViewById(R.id.image);
            ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.image_loading);
            int j = ((Integer)view.getTag()).intValue();
            int k = Integer.valueOf(j).intValue();
            loadImage(k, touchimageviewinpager, progressbar);
        }

        // The base call then lets the pager recheck its pages.
        super.notifyDataSetChanged();
    }
}
