/*
 * Pages through the guide layouts listed by the activity, one inflated layout per page. A tap
 * anywhere on a page moves to the next page with animation. The page's start button, when the
 * layout has one, closes the guide activity.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;

class ShopStarGuidePagerAdapter extends PagerAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
    
    /**
     * Holds guideLayouts, one layout resource ID per page, and the pager that this adapter's
     * clicks move.
     */
    final ShopStarDetailHelpGuideActivity activity;

	public ShopStarGuidePagerAdapter(ShopStarDetailHelpGuideActivity activity, Context context) {
        this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.guideLayouts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;	
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int layoutId = (Integer) activity.guideLayouts.get(position);
		View view = inflater.inflate(layoutId, null);
		view.setOnClickListener(this);
		Button start = (Button)view.findViewById(R.id.start);
		// Only some guide layouts include a start button, so a layout without one gets only the
		// page-wide listener.
		if (start != null) {
			start.setOnClickListener(this);	
		}
		
		((SmartViewPager)container).addView(view, 0);
		
		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SmartViewPager)container).removeView((View)object);
	}

	
	@Override
	public void onClick(View v) {
		if (R.id.start == v.getId()) {
			activity.finish();
		} else {
			// Example: with three layouts, a tap on page 0 gives 1; a tap on page 2 gives 3, which
			// equals the size and stays 3.
			int nextPosition = activity.pager.getCurrentItem() + 1;
			nextPosition = nextPosition >= activity.guideLayouts.size() ? activity.guideLayouts.size() : nextPosition;	// you're in the last position
			this.activity.pager.setCurrentItem(nextPosition, true);
		}		
	}
}
