package com.mivafen.gimme.custom;

import android.view.View;

class VoiceControlsClickListener implements View.OnClickListener {
	final VoicePlayer player;

	VoiceControlsClickListener(VoicePlayer p) {
		player = p;
	}

	@Override
	public void onClick(View v) {
		// Status 2 pauses; any other status resumes.
		if (v == player.playPauseLayout || v == player.playPauseButton) {
			if (player.getStatus() == 2) {
				player.pause();
			} else {
				player.resume();
			}
		}
	}
}
