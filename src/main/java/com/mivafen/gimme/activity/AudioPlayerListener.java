/*
 * Relays media-player callbacks for a voice clip to a CelebrityDetailAdapter. Once the clip is
 * prepared, it hides the adapter's voice frame and spinner. On error or completion, it calls
 * stopAudio, which shows the frame again and hides the spinner.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.mivafen.gimme.custom.MediaPlayerListener;

class AudioPlayerListener implements MediaPlayerListener {
	
	final CelebrityDetailAdapter adapter;
	
	AudioPlayerListener(CelebrityDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		adapter.voiceContainer.setVisibility(View.GONE);
      	adapter.voiceLoading.setVisibility(View.GONE);
	}

	@Override
	public void onError(MediaPlayer mediaPlayer, int what, int extra) {
		adapter.stopAudio();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		adapter.stopAudio();
	}
}
