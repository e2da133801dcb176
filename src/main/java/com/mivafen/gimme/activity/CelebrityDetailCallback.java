package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

/**
 * The listener works when slide is completely started or ended.
 */
class CelebrityDetailCallback implements SlideListener {
	
	final CelebrityDetailActivity activity;
	
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of the slide listener
	 */
	CelebrityDetailCallback(CelebrityDetailActivity activity) {
		this.activity = activity;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	/**
	 * Clears the last date when no messages are loaded.
	 */
	@Override
	public void onSlideReset() {
		// lastDate is cleared only while no messages are loaded; once any are loaded, it is kept.
		if (activity.messages.size() == 0) {
			activity.lastDate = "";
		}
	}

	/**
	 * Notifies the activity's handler.
	 */
	@Override
	public void onSlideStart() {
		activity.handler.sendEmptyMessage(5);
	}

	/**
	 * Waits briefly before the slide ends.
	 */
	@Override
	public void onSlideEnd() {
		// Blocks the calling thread for 500 ms. An interrupt prints the stack trace and cuts the
		// wait short.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
