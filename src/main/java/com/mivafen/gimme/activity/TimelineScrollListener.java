/*
 * Scroll listener that moves MainActivity's header by the scroll delta. It also stops the
 * adapter's video or audio player once that player's row leaves the visible range.
 */
package com.mivafen.gimme.activity;

import android.widget.AbsListView;

class TimelineScrollListener
implements AbsListView.OnScrollListener {

	final TimelineListActivity activity;

	TimelineScrollListener(final TimelineListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
	                     final int totalItemCount) {
		final int scrollDelta = activity.listHelper.computeScrollDelta(firstVisibleItem, visibleItemCount);
		// A negative delta scrolls the header by its magnitude, a positive delta resets the
		// offset, and zero changes nothing.
		if (scrollDelta < 0) {
			MainActivity.scrollHeader(-scrollDelta);
		} else if (scrollDelta > 0) {
			MainActivity.resetHeaderOffset(scrollDelta);
		}
		// The first visible position is shifted down by one before the range test. For example,
		// first visible 5 with 4 visible gives the range 4 to 8 inclusive, so a player at index 3
		// or 9 is stopped.
		final int firstInsideVisibleItem = firstVisibleItem - 1;
		// Only a player that is playing or has a nonzero status is stopped.
		if (activity.adapter.videoPlayer != null
		    && (activity.adapter.videoPlayer.isPlaying() || activity.adapter.videoPlayer.getVideoStatus() != 0)
		    && (activity.adapter.videoIndex < firstInsideVisibleItem
		        || activity.adapter.videoIndex > firstInsideVisibleItem + visibleItemCount)) {
			activity.adapter.stopVideo();
		}
		if (activity.adapter.audioPlayer != null
		    && (activity.adapter.audioPlayer.isPlaying() || activity.adapter.audioPlayer.getStatus() != 0)
		    && (activity.adapter.audioIndex < firstInsideVisibleItem
		        || activity.adapter.audioIndex > firstInsideVisibleItem + visibleItemCount)) {
			activity.adapter.stopAudio();
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

}
