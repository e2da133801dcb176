/*
 * Supplies text pages to a SmartViewPager from activity.textBanners. getCount reports a fixed 200
 * pages, and activity.getTextBannerIndex maps each position to a banner. Each page is inflated
 * from shop_recommend_schedule_inflate. Its text view shows the banner's getImage value, and the
 * page is tagged with its banner and given the activity's shared bannerClickListener.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;

/**
 * adapter of the ViewPager in SmartViewPager grouping
 * The Pager in the pager group.
 *
 */
class ShopRecommendPagerAdapter extends PagerAdapter {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopRecommendActivity activity;
	private Context context;
	private LayoutInflater inflater;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of a PagerAdapter in SmartViewPager
	 * @param activity
	 * @param context		Context
	 */
	public ShopRecommendPagerAdapter(ShopRecommendActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The page count stays fixed whatever the banner count; repeating banners across pages
		// depends on getTextBannerIndex.
		return 200;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check works because the page view itself is returned as the key from
		// instantiateItem.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View soloView = null;

		// With no text banners, nothing is added and null is returned as the page object.
		if(!activity.textBanners.isEmpty()) {
			int index = activity.getTextBannerIndex(position) ;
			soloView = activity.getLayoutInflater().inflate(R.layout.shop_recommend_schedule_inflate, null);
			
			((TextView)soloView.findViewById(R.id.text)).setText(activity.textBanners.get(index).getImage());
			// The tag lets bannerClickListener find out which banner was tapped.
			soloView.setTag(activity.textBanners.get(index));
			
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
