/*
 * Slide callbacks for the timeline. A reset always blanks lastDate, and a start posts message 2,
 * which starts load 105. The end callback blocks the calling thread for 500 ms.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class TimelineClearListener
implements SlideListener {

	final TimelineListActivity activity;

	TimelineClearListener(final TimelineListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSlideReset() {
		activity.lastDate = "";
	}

	@Override
	public void onSlideStart() {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onSlideEnd() {
		try {
			Thread.sleep(500);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}

}
