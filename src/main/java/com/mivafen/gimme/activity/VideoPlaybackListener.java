/*
 * Reacts to media player events on the detail screen: the voice frame and loading view hide once
 * playback is prepared.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.mivafen.gimme.custom.MediaPlayerListener;

class VideoPlaybackListener implements MediaPlayerListener {
	final CelebrityMessageDetailActivity activity;

	VideoPlaybackListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.voiceFrame.setVisibility(View.GONE);
		activity.voiceLoading.setVisibility(View.GONE);
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		// An error and a normal completion both end the same way, by stopping the voice player.
		activity.stopVoicePlayer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopVoicePlayer();
	}
}
