package com.mivafen.gimme.custom;

/**
 * Posted work item that calls updateProgress on the voice player.
 */
class VoicePlayerUpdateRunnable implements Runnable {
	final VoicePlayer player;

	VoicePlayerUpdateRunnable(VoicePlayer p) {
		player = p;
	}

	@Override
	public void run() {
		player.updateProgress();
	}
}
