/*
 * Handles play and pause clicks from either the voice player's layout or its button, picking the
 * action from the player's status.
 */
package com.mivafen.gimme.custom;

import android.view.View;

import java.io.IOException;

class VoiceControlsClickListener implements View.OnClickListener {
	final VoicePlayer player;

	VoiceControlsClickListener(VoicePlayer p) {
		player = p;
	}

	@Override
	public void onClick(View v) {
		// Status 2 pauses; status 0 starts playback; any other status resumes.
		if (v == player.playPauseLayout || v == player.playPauseButton) {
			if (player.getStatus() == 2) {
				player.pause();
			} else if (player.getStatus() == 0) {
				try {
					player.play();
				} catch (IOException e) {
					// A failed start is only printed, so the player's status stays as it was.
					e.printStackTrace();
				}
			} else {
				player.resume();
			}
		}
	}
}
