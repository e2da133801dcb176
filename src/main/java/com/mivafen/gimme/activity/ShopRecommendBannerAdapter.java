/*
 * Supplies image pages to a SmartViewPager from the activity's imageBanners list. getCount reports
 * a fixed 200 pages, and activity.getImageBannerIndex maps each page position to a banner, so
 * banners can repeat across the page range. Each page is an ImageView whose picture Volley's
 * ImageLoader fetches from the banner's getDescriptionJa value. The view is tagged with its banner
 * and wired to the activity's shared bannerClickListener.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.SmartViewPager;

/**
 * adapter of the ViewPager in SmartViewPager grouping
 * The Pager in the pager group.
 *
 */
class ShopRecommendBannerAdapter extends PagerAdapter {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	private Context context;
	private LayoutInflater inflater;
	final ShopRecommendActivity activity;
	
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of a PagerAdapter in SmartViewPager
	 * @param activity
	 * @param context		Context
	 */
	public ShopRecommendBannerAdapter(ShopRecommendActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count does not depend on how many banners exist; turning a position into a banner is
		// left to the activity.
		return 200;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A plain identity check works because instantiateItem returns the page view itself as the
		// page key.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View soloView = null;

		// With no banners, no view is added and null is returned as the page object.
		if(!activity.imageBanners.isEmpty()) {
			int index = activity.getImageBannerIndex(position) ;
			soloView = new ImageView(context);
			
			// An empty value skips the request and leaves the view blank. The 0, 0 arguments set
			// no default image and no error image.
			if(!TextUtils.isEmpty(activity.imageBanners.get(index).getDescriptionJa()))
				com.android.volley.a.ImageLoaderHolder.getImageLoader().get(activity.imageBanners.get(index).getDescriptionJa(),
						ImageLoader.getImageListener((ImageView) soloView, 0, 0));
			
			((ImageView)soloView).setScaleType(ImageView.ScaleType.FIT_XY);
			// The tag lets bannerClickListener find out which banner was tapped.
			soloView.setTag(activity.imageBanners.get(index));
			soloView.setOnClickListener(activity.bannerClickListener);
	        
			((SmartViewPager)container).addView(soloView, 0);
		}
		
		return soloView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SmartViewPager)container).removeView((View)object);
	}

}
