/*
 * Feeds banner images into a SmartViewPager for the game recommend screen. Each page is a plain
 * ImageView built from the shared BannerManager list, with its position translated by the
 * activity's getRealPosition and its picture fetched through Volley. The Banner is set as the view
 * tag so one shared BannerClickListener2 can open the right link.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.model.Banner;
import com.mivafen.gimme.model.BannerManager;

class BannerPagerAdapter extends android.support.v4.view.PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private android.view.View.OnClickListener clickListener;
    /**
     * The owning activity, used here for getRealPosition and by BannerClickListener2 for its
     * context.
     */
    final GameRecommendActivity activity;

    public BannerPagerAdapter(GameRecommendActivity gamerecommendactivity, Context context1) {
        activity = gamerecommendactivity;
        clickListener = new BannerClickListener2(this);
        context = context1;
        inflater = (LayoutInflater)context1.getSystemService("layout_inflater");
    }

    // Large fixed count so the banners can be scrolled endlessly
    @Override
    public int getCount() {
        // Positions 0 to 199 are mapped onto the banner list by getRealPosition.
        return 200;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        ImageView imageview;
        // With no banners, no page is built, nothing is added to the pager and null is returned.
        if (BannerManager.getInstance().getBanners().isEmpty()) {
            imageview = null;
        } else {
            i = activity.getRealPosition(i);
            imageview = new ImageView(context);
            if (!TextUtils.isEmpty(((Banner)BannerManager.getInstance().getBanners().get(i)).getUrl())) {
                String s = ((Banner)BannerManager.getInstance().getBanners().get(i)).getUrl();
                // Resource ids of 0 give Volley's listener no placeholder and no error image, so
                // the view stays blank until the bitmap arrives.
                ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(imageview, 0, 0);
                com.android.volley.a.ImageLoaderHolder.getImageLoader().get(s, imagelistener);
            }
            android.widget.ImageView.ScaleType scaletype = android.widget.ImageView.ScaleType.FIT_XY;
            imageview.setScaleType(scaletype);
            Banner banner = (Banner)BannerManager.getInstance().getBanners().get(i);
            // This tag is what BannerClickListener2 reads on a tap.
            imageview.setTag(banner);
            imageview.setOnClickListener(clickListener);
            ((SmartViewPager)viewgroup).addView(imageview, 0);
        }
        return imageview;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        ((SmartViewPager)viewgroup).removeView((View)obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page's key object is the view itself.
        return view == obj;
    }
}
