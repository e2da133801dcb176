/*
 * Pauses the text banner's auto-advance while the pager is dragged or settling by removing any
 * pending message 9. It posts the message again 4000 ms after the pager comes to rest.
 */
package com.mivafen.gimme.activity;

import android.support.v4.view.ViewPager;

class ShopRecommendPageChangeListener implements ViewPager.OnPageChangeListener {

    final ShopRecommendActivity activity;

    ShopRecommendPageChangeListener(ShopRecommendActivity act) {
        activity = act;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This is intentionally left blank
    }

    @Override
    public void onPageSelected(int position) {
        // This is intentionally left blank
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the idle state reschedules; dragging and settling both cancel.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            activity.handler.removeMessages(9);
        } else {
            activity.handler.sendEmptyMessageDelayed(9, 4000);
        }
    }
}
