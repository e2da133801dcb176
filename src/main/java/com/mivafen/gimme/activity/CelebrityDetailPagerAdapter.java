/*
 * Supplies the pages of the celebrity detail pager. An app account gets one info page; any other
 * account gets a main page and a "more" page. Building a page also stores its header sections into
 * the activity's headerLayer fields, so those fields are set only once the pager has instantiated
 * that page.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.view.ViewGroup;

import com.mivafen.gimme.custom.CustomScrollView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;

class CelebrityDetailPagerAdapter extends android.support.v4.view.PagerAdapter {
	final CelebrityDetailActivity activity;

	public CelebrityDetailPagerAdapter(CelebrityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Page count decides which branch instantiateItem takes: with 1 page only position 0
		// exists and the app-account layout is used.
		return activity.isAppAccount ? 1 : 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SmartViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		if (activity.isAppAccount) {
			// Inflated without a parent because the pager adds it below; the tag "main" or "more"
			// identifies the page later.
			view = activity.getLayoutInflater().inflate(R.layout.inflate_gimme_info_main, null);
			view.setTag("main");
			activity.headerLayerOne = view.findViewById(R.id.profile_layout);
			activity.headerLayerTwo = view.findViewById(R.id.name_layout);
			activity.headerLayerThree = view.findViewById(R.id.comment_layout);
		} else {
			if (position == 0) {
				view = activity.getLayoutInflater().inflate(R.layout.inflate_star_info_main, null);
				view.setTag("main");
				activity.headerLayerOne = view.findViewById(R.id.profile_layout);
				activity.headerLayerTwo = view.findViewById(R.id.name_layout);
				activity.headerLayerThree = view.findViewById(R.id.comment_layout);
				// The ranking section exists only on the star main page, so headerLayerFour is
				// left unset for app accounts.
				activity.headerLayerFour = view.findViewById(R.id.ranking_layout);
			} else {
				view = activity.getLayoutInflater().inflate(R.layout.inflate_star_info_more, null);
				view.setTag("more");
				CustomScrollView scrollDescription = (CustomScrollView) view.findViewById(R.id.scroll_description);
				scrollDescription.setHorizontalScrollBarEnabled(false);
				scrollDescription.setOverScrollMode(View.OVER_SCROLL_NEVER);
				// headerLayerFive and headerLayerSix come only from the second page, so they stay
				// unset until position 1 is built.
				activity.headerLayerFive = view.findViewById(R.id.translation_layout);
				activity.headerLayerSix = view.findViewById(R.id.description_layout);
			}

		}
		((SmartViewPager) container).addView(view, 0);
		return view;
	}
}
