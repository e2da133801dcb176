/*
 * Copies the YouTube player's fullscreen state into the activity's isFullscreen flag each time the
 * player reports a fullscreen change.
 */
package com.mivafen.gimme.activity;

import com.google.android.youtube.player.YouTubePlayer;

class FullscreenListener implements YouTubePlayer.OnFullscreenListener {
	final CelebrityMessageDetailActivity activity;
	
	FullscreenListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * YouTube fullscreen listener
	 */
	@Override
	public void onFullscreen(boolean isFullScreen) {
		activity.isFullscreen = isFullScreen;
	}
}
