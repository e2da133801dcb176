/*
 * Connects media player events to the celebrity message screen. Once the player is prepared, the
 * voice frame and its progress indicator are hidden. Both an error and normal completion end
 * playback through the activity's stopVoice().
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.mivafen.gimme.custom.MediaPlayerListener;

class CelebrityMessageVideoListener implements MediaPlayerListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityMessageVideoListener(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		celebrityMessageDetailYoutubeActivity.voiceFrame.setVisibility(View.GONE);
		celebrityMessageDetailYoutubeActivity.voiceProgress.setVisibility(View.GONE);
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		// The error codes are not inspected; every error takes the same path as completion.
		celebrityMessageDetailYoutubeActivity.stopVoice();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		celebrityMessageDetailYoutubeActivity.stopVoice();
	}
}
