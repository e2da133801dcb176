package com.mivafen.gimme.activity;

/**
 * The task refreshing the list and closing the indicator.
 */
class ShopSearchUpdateTask implements Runnable {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopSearchActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	ShopSearchUpdateTask(ShopSearchActivity activity) {
		this.activity = activity;
	}
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	@Override
	public void run() {
		// Same order as the refresh task: update the adapter first, then hide the progress.
		activity.handler.sendEmptyMessage(3);
		activity.handler.sendEmptyMessage(98);
	}
	
}
