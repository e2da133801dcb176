/*
 * Supplies help-guide pages to a SmartViewPager from the activity's list of layout resource ids,
 * and acts as the click listener for every page. Tapping a page advances to the next one. Tapping
 * a page's start button, if its layout has one, finishes the guide activity.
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

class HelpGuidePagerAdapter extends PagerAdapter implements View.OnClickListener {
	final MainHelpGuideActivity	activity;

	private Context							context;
	private LayoutInflater					inflater;
	
	public HelpGuidePagerAdapter(MainHelpGuideActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The page count is read from the activity's list on each call, so it follows changes to
		// that list.
		return activity.pageLayouts.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated view itself, so an identity comparison is enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int layout = (Integer) activity.pageLayouts.get(position);
		// The view is inflated without a parent and is attached to the container just below.
		View itemView = inflater.inflate(layout, null);

		itemView.setOnClickListener(this);
		
		Button startBt = (Button) itemView.findViewById(R.id.start);
		// Only layouts that contain a start button get it wired.
		if(startBt != null ) {
			startBt.setOnClickListener(this);
		}
		
		((SmartViewPager) container).addView(itemView, 0);
		return itemView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SmartViewPager) container).removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		if(R.id.start == v.getId()) {
			activity.finish();
			
		} else {
			// The next index is capped at the page count, so on the last page the pager receives
			// the count itself.
			int index = activity.pager.getCurrentItem() + 1;
			
			if(index >= activity.pageLayouts.size()) {
				index = activity.pageLayouts.size();
			}
			
			activity.pager.setCurrentItem(index, true);
		}
	}
	
}
