/*
 * Runnable that calls the video player's updateProgress() each time it runs.
 */
package com.mivafen.gimme.custom;

class VideoPlayerUpdateRunnable implements Runnable {
	final VideoPlayer player;

	VideoPlayerUpdateRunnable(VideoPlayer p) {
		player = p;
	}

	@Override
	public void run() {
		player.updateProgress();
	}
}
