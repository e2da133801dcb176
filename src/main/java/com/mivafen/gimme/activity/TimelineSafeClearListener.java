/*
 * Like TimelineClearListener, except that a slide reset blanks lastDate only when no messages are
 * loaded and leaves it untouched while the list has items. A start posts message 2, and the end
 * sleeps for 500 ms.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class TimelineSafeClearListener
implements SlideListener {

	final TimelineListActivity activity;

	TimelineSafeClearListener(final TimelineListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSlideReset() {
		if (activity.messages.size() == 0) {
			activity.lastDate = "";
		}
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
