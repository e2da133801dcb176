package com.mivafen.gimme.activity;

/**
 * Update list and close indicator.
 */
class ShopSearchRefreshTask implements Runnable {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopSearchActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * Update list and close indicator.
	 */
	ShopSearchRefreshTask(ShopSearchActivity activity) {
		this.activity = activity;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	/**
	 * Notify ListView to display new data.
	 * Send a message to close the indicator.
	 */
	@Override
	public void run() {
		// Both messages go to the same handler in this order, so the list is refreshed before the
		// progress indicator is removed.
		activity.handler.sendEmptyMessage(3);
		activity.handler.sendEmptyMessage(98);
	}

}
