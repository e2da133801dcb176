/*
 * Scrolls the theme strip to the offset saved in the parent shop activity. On first entry, marked
 * by the sentinel -99999999, it first computes an offset that brings the pending tab into view.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.fan.R;

class ThemeScrollRunnable implements Runnable {
    final ShopThemeActivity activity;

    ThemeScrollRunnable(ShopThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    	// 입장 후에만.. sticky tab
		if (((ShopActivity)this.activity.getParent()).lastSelectedTab == -99999999) {
			final int stickTabIndex = ((ShopActivity)this.activity.getParent()).pendingTab;
			final float dpi = this.activity.context.getResources().getDisplayMetrics().widthPixels;
			float definedWidth = activity.getResources().getDimensionPixelSize(R.dimen.shop_recommend_theme_item_image_width);
			// The pending tab's right edge minus the screen width, with dpi holding widthPixels.
			// Example: item width 300, index 4 and screen 1080 give 1500 - 1080 = 420, which is
			// stored as 450.
			int viewportRightX = (int)(definedWidth * (stickTabIndex + 1) - dpi);
			
			// When the tab already fits on screen, the sentinel is left in place.
			if (viewportRightX > 0) {
				viewportRightX += 30;
				((ShopActivity)this.activity.getParent()).lastSelectedTab = viewportRightX;
			}
		}
    	
			
		activity.themeScroll.scrollTo(((ShopActivity)this.activity.getParent()).lastSelectedTab, 0);
    }
}
