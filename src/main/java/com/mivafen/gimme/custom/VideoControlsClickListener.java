/*
 * Routes clicks on the video player's buttons by comparing the clicked view against the player's
 * own views.
 */
package com.mivafen.gimme.custom;

import android.view.View;

class VideoControlsClickListener implements View.OnClickListener {
	final VideoPlayer player;

	VideoControlsClickListener(VideoPlayer p) {
		player = p;
	}

	@Override
	public void onClick(View v) {
		if (v == player.playPauseButton) {
			int status = player.getVideoStatus();
			// Status 1 pauses; any other status resumes.
			if (status == 1) {
				player.pause();
			} else {
				player.resume();
			}
		} else if (v == player.extendButton) {
			if (player.extendClickListener != null) {
				player.extendClickListener.onClick(v);
			}
		} else if (v == player.bgVideoButton) {
			// Taps on the video area toggle the controls only while playing. Any pending auto-hide
			// is cancelled first, so an earlier timer cannot hide controls that were just shown.
			if (player.videoView.isPlaying()) {
				player.handler.removeCallbacks(player.controlsHider);
				if (player.isControlsShown()) {
					player.hideControls();
				} else {
					player.showControls();

					// Controls that were just shown hide themselves after 2.5 seconds unless
					// another tap cancels the timer.
					player.handler.postDelayed(player.controlsHider,
							2500L);
				}
			}
		}
	}
}
