/*
 * YouTube player state listener that ignores every state change except errors. On an unexpected
 * service disconnection it shows a long toast and clears the activity's player reference so the
 * released player is not used again.
 */
package com.mivafen.gimme.activity;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * YouTube State Change Listener
 *
 */
final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
	final CelebrityMessageDetailActivity activity;
	
	PlayerStateListener(CelebrityMessageDetailActivity activity) {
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
		// Any other error reason is ignored, and the player field is left as it is.
		if(errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
			// already youtube player is released
			Toast.makeText(activity.context, "the player is released and can no longer be used.", Toast.LENGTH_LONG).show();
			activity.youTubePlayer = null;
		}
	}
}
