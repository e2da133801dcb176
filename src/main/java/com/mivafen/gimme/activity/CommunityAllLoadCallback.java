/*
 * Slide-to-load callback for the community list. On reset it always clears the filter, the
 * last-update marker and the celebrity id. On start it requests page 201 through message 2, and on
 * end it sends message 3 to rebuild the list.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class CommunityAllLoadCallback implements SlideListener {
	final CommunityAllActivity communityAllActivity;

	CommunityAllLoadCallback(CommunityAllActivity activity) {
		communityAllActivity = activity;
	}

	@Override
	public void onSlideReset() {
		communityAllActivity.filterValue = "";
		communityAllActivity.lastUpdatedAt = "";
		communityAllActivity.celebrityId = -1;
	}

	@Override
	public void onSlideStart() {
		communityAllActivity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onSlideEnd() {
		try {
			// The 500 ms sleep blocks the calling thread; if interrupted, the stack trace is
			// printed and message 3 is still sent.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		communityAllActivity.handler.sendEmptyMessage(3);
	}
}
