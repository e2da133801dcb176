/*
 * Scroll listener for the celebrity shop list that holds a reference to its activity. Both
 * callbacks are empty, so scrolling triggers no loading or other work.
 */
package com.mivafen.gimme.activity;

import android.widget.AbsListView;

class CelebrityShopScrollListener implements AbsListView.OnScrollListener {

	final ComposeCelebrityShopActivity activity;
	
	CelebrityShopScrollListener(ComposeCelebrityShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
         
    }
}
