package com.mivafen.gimme.custom;

import android.os.Build;

import com.mivafen.gimme.fan.R;

class CelebrityPagerListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	
	final MessageItemView owner;
	private final MediaPagerAdapter adapter;
    private final SmartViewPager pager;

	CelebrityPagerListener(MessageItemView owner, MediaPagerAdapter adapter,
	        SmartViewPager pager) {
		this.owner = owner;
		this.adapter = adapter;
		this.pager = pager;
	}

	@Override
    public void onPageScrollStateChanged(int state) {}
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // setX needs Honeycomb or later. On older releases the pager is never moved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Positions 0 and adapter.getCount() - 1 keep x at 0. Any other position shifts the pager by
            // half of dip15 in pixels, for example 30 px becomes 15, with integer division.
            if (position != 0 && position != adapter.getCount() - 1) {
                pager.setX(owner.getResources().getDimensionPixelSize(
                        R.dimen.dip15) / 2);
            } else {
                pager.setX(0);
            }
        }
    }
}
