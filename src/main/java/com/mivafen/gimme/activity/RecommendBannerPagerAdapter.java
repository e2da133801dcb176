/*
 * Supplies banner image pages to the recommend screen's pager. It reports a fixed page count and
 * maps each pager position to a banner index through the activity's getRealPosition, so the pager
 * can keep moving forward past the number of banners. Each page is an ImageView loaded through
 * Volley, tagged with its Banner and wired to the activity's banner click listener.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.SmartViewPager;

class RecommendBannerPagerAdapter extends PagerAdapter {

	final ItemShopRecommendActivity activity;
	
	private Context context;
	
	public RecommendBannerPagerAdapter (ItemShopRecommendActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// The count is 200 no matter how many banners exist; instantiateItem turns each position
		// into a banner index.
		return 200;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		// With no banners loaded, no page view is created and null is returned.
		if (activity.banners.isEmpty())
			return null;
		
		int realPosition = activity.getRealPosition(position);
		
		ImageView imageView = new ImageView (context);
		
		// A banner with no image URL still gets a page, but no image is requested for it.
		if (TextUtils.isEmpty(activity.banners.get(realPosition).getUrl()) == false)
			com.android.volley.a.ImageLoaderHolder.getImageLoader().get(activity.banners.get(realPosition).getUrl(), 
					ImageLoader.getImageListener(imageView, 0, 0));
		
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The tag lets the click listener read the Banner back from the tapped view.
		imageView.setTag(activity.banners.get(realPosition));
		imageView.setOnClickListener(activity.recommendClickListener);
		((SmartViewPager) parent).addView(imageView, 0);
		
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup parent, int position, Object obj) {
		((SmartViewPager) parent).removeView((View) obj);
	}
	
}
