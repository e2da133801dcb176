package com.mivafen.gimme.activity;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * YouTube State Change Listener of the player screen
 */
final class YoutubePlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
	final YoutubePlayerActivity activity;

	YoutubePlayerStateListener(YoutubePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading() {
		// do nothing
	}

	@Override
	public void onLoaded(String videoId) {
		// do nothing
	}

	@Override
	public void onAdStarted() {
		// do nothing
	}

	@Override
	public void onVideoStarted() {
		// do nothing
	}

	@Override
	public void onVideoEnded() {
		// do nothing
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason errorReason) {
		if(errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
			// already youtube player is released
			Toast.makeText(activity.context, "the player is released and can no longer be used.", Toast.LENGTH_LONG).show();
			activity.player = null;
		}
	}
}
