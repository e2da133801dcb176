/*
 * Slide-to-load callback for the community list: starting a slide asks the handler for page 201
 * via message 2, and ending one pauses 500 ms on the calling thread before message 3 rebuilds the
 * list.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class CommunityAllEmptyLoadCallback implements SlideListener {
	final CommunityAllActivity communityAllActivity;

	CommunityAllEmptyLoadCallback(CommunityAllActivity activity) {
		communityAllActivity = activity;
	}

	@Override
	public void onSlideReset() {
		// Filters and paging markers are cleared only while the list holds no communities.
		if (communityAllActivity.communities.size() == 0) {
			communityAllActivity.filterValue = "";
			communityAllActivity.lastUpdatedAt = "";
			communityAllActivity.celebrityId = -1;
		}
	}

	@Override
	public void onSlideStart() {
		communityAllActivity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onSlideEnd() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		communityAllActivity.handler.sendEmptyMessage(3);
	}
}
