/*
 * Refreshes the star list when it receives message 1, on the Looper of the thread that created the
 * handler; every other code is ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

/**
 * ShopStar Handler.
 */
class ShopStarHandler extends Handler {

	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopStarActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	ShopStarHandler(ShopStarActivity activity) {
		this.activity = activity;
	}
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 1 : // refresh the list
				// starAdapter is assigned in ShopStarLayoutListener once the list has been laid
				// out, so this case relies on that listener having run first.
				activity.starAdapter.notifyDataSetChanged();
				break;	
		}
	}

}
