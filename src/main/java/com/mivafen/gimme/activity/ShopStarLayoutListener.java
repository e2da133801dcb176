package com.mivafen.gimme.activity;

import android.view.ViewTreeObserver;

import com.mivafen.gimme.fan.R;

/**
 * Layout listener creating the star list adapter.
 */
class ShopStarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopStarActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of the layout listener
	 */
	ShopStarLayoutListener(ShopStarActivity activity) {
		this.activity = activity;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	/**
	 * Creates the list adapter once the list has been laid out.
	 */
	@Override
	public void onGlobalLayout() {
		int height = activity.getResources().getDimensionPixelSize(
								R.dimen.shop_star_grid_infalte_width);
		
		ViewTreeObserver obs = activity.starListView.getViewTreeObserver();
		// The listener removes itself first so the adapter is built once; left registered, every
		// later layout pass would replace the adapter.
		obs.removeGlobalOnLayoutListener(this);
		// Width and height are read here because they are only known after layout. The dimension
		// read above goes in as the last argument.
		activity.starAdapter = new ShopStarListAdapter(activity, activity.context,
									activity.cursorMap, activity.starListView.getWidth(),
									activity.starListView.getHeight(), height);
		activity.starListView.setAdapter(activity.starAdapter);
		activity.starListView.setDividerHeight(0);
		
	}

}
