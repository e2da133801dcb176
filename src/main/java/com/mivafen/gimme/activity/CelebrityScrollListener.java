/*
 * Stops the adapter's video or voice playback when the playing row scrolls out of the visible
 * range; scroll-state changes are ignored.
 */
package com.mivafen.gimme.activity;

import android.widget.AbsListView;

class CelebrityScrollListener implements AbsListView.OnScrollListener {
	final MessageBoxCelebrityActivity	activity;

	CelebrityScrollListener(MessageBoxCelebrityActivity owner) {
		this.activity = owner;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Worked example: firstVisibleItem 5 and visibleItemCount 4 give a kept range of 4 to 8,
		// so a player at position 3 or 9 is stopped.
		int headerBody = firstVisibleItem - 1; // header count diff.
		// stop playback once the playing item has scrolled out of view
		if (activity.adapter.videoPlayer != null
				&& (activity.adapter.videoPlayer.isPlaying() || activity.adapter.videoPlayer.getVideoStatus() != 0)) {
			// A player counts as active when it is playing or its status is non-zero.
			if (activity.adapter.videoPosition < headerBody || activity.adapter.videoPosition > headerBody + visibleItemCount) {
				activity.adapter.stopVideo();
			}
		}
		// Voice playback is checked on its own against the same range, so both players can be
		// stopped in one scroll callback.
		if (activity.adapter.voicePlayer != null
				&& (activity.adapter.voicePlayer.isPlaying() || activity.adapter.voicePlayer.getStatus() != 0)) {
			if (activity.adapter.voicePosition < headerBody || activity.adapter.voicePosition > headerBody + visibleItemCount) {
				activity.adapter.stopVoice();
			}
		}
	}
}
