/*
 * Runnable that calls the audio player's updateProgress() each time it runs.
 */
package com.mivafen.gimme.custom;

class PlayerUpdateRunnable implements Runnable {
	final MediaAudioPlayer audioPlayer;

	PlayerUpdateRunnable(MediaAudioPlayer p) {
		audioPlayer = p;
	}

	@Override
	public void run() {
		audioPlayer.updateProgress();
	}
}
