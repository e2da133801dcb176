package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class VideoCompletionListener implements OnCompletionListener {

	final CelebrityDetailAdapter adapter;

	VideoCompletionListener(CelebrityDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// End of playback restores the thumbnail, spinner state and play icon.
		adapter.stopVideo();
	}
}
