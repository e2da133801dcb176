package com.mivafen.gimme.activity;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Records the player's fullscreen state on the player screen each time it changes.
 */
class YoutubeFullscreenListener implements YouTubePlayer.OnFullscreenListener {
	final YoutubePlayerActivity activity;

	YoutubeFullscreenListener(YoutubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFullscreen(boolean isFullScreen) {
		activity.isFullscreen = isFullScreen;
	}
}
