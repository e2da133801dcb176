/*
 * Switches the parent ShopActivity, which must be the parent, to tab 2. Before switching it stores
 * the tapped position from the view tag as pendingTab and the theme strip's horizontal scroll as
 * lastSelectedTab.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class ShopRecommendTabClickListener implements View.OnClickListener {

    final ShopRecommendActivity activity;

    ShopRecommendTabClickListener(ShopRecommendActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ((ShopActivity) activity.getParent()).pendingTab = position;
        ((ShopActivity) activity.getParent()).lastSelectedTab = activity.themeScrollView
                .getScrollX();
        ((ShopActivity) activity.getParent())
                .setCurrentTab(2);
    }
}
