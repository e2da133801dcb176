/*
 * Switches the theme when a theme view is clicked. It records the clicked index and the strip's
 * current horizontal scroll in the parent shop activity, then asks the handler to update the
 * selection and repopulate.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class ThemeClickListener implements View.OnClickListener {
    final ShopThemeActivity activity;

    ThemeClickListener(ShopThemeActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
		
    	// The view's tag must hold the theme index as an Integer.
    	int clickedIndex = (Integer)v.getTag();
		((ShopActivity)this.activity.getParent()).pendingTab = clickedIndex;
		((ShopActivity)this.activity.getParent()).lastSelectedTab = this.activity.themeScroll.getScrollX();
		
		activity.handler.sendEmptyMessage(1);
		activity.handler.sendEmptyMessage(3);
	}
	
}
