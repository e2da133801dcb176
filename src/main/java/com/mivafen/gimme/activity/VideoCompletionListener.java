package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class VideoCompletionListener implements OnCompletionListener {

	final CelebrityDetailAdapter adapter;
	final MessageBoxCelebrityAdapter messageBoxAdapter;

	VideoCompletionListener(CelebrityDetailAdapter adapter) {
		this.adapter = adapter;
		this.messageBoxAdapter = null;
	}

	VideoCompletionListener(MessageBoxCelebrityAdapter adapter) {
		this.adapter = null;
		this.messageBoxAdapter = adapter;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// End of playback restores the thumbnail, spinner state and play icon; in the message box
		// the row goes back to the idle look.
		if (messageBoxAdapter != null) {
			messageBoxAdapter.stopVideo();
		} else {
			adapter.stopVideo();
		}
	}
}
