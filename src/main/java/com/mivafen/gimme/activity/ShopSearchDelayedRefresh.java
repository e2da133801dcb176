package com.mivafen.gimme.activity;

/**
 * Refreshes the list and hides the progress after a touch.
 */
class ShopSearchDelayedRefresh implements Runnable{
	final ShopSearchTouchListener listener;
	
	ShopSearchDelayedRefresh(ShopSearchTouchListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// The adapter update is queued before the progress is hidden, so the list refreshes first.
		listener.activity.handler.sendEmptyMessage(3);
		listener.activity.handler.sendEmptyMessage(98);
	}
}
