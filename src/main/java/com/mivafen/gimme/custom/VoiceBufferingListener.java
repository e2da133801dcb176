/*
 * Shows the voice player's loading bar when buffering starts and hides it when buffering ends,
 * skipping both when the bar is null. Other info codes are ignored. It returns false every time,
 * so each info event is reported as not handled.
 */
package com.mivafen.gimme.custom;

import android.media.MediaPlayer;
import android.view.View;

class VoiceBufferingListener implements MediaPlayer.OnInfoListener {
	final VoicePlayer player;

	VoiceBufferingListener(VoicePlayer p) {
		player = p;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			if (player.loadingBar != null) {
				player.loadingBar.setVisibility(View.VISIBLE);
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (player.loadingBar != null) {
				player.loadingBar.setVisibility(View.GONE);
			}
		}
		return false;
	}
}
