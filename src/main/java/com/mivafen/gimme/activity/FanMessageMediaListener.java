/*
 * Player callbacks for the fan message voice clip. When the player is prepared, the voice frame
 * and loading views are hidden. An error and a normal completion both end playback through the
 * activity's stopVoice.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.mivafen.gimme.custom.MediaPlayerListener;

class FanMessageMediaListener implements MediaPlayerListener {
	
	final FanMessageDetailActivity activity;

	FanMessageMediaListener(FanMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer what) {
		activity.voiceFrame.setVisibility(View.GONE);
		activity.voiceLoading.setVisibility(View.GONE);
	}

	@Override
	public void onError(MediaPlayer mp, int what, int arg2) {
		activity.stopVoice();
	}

	@Override
	public void onCompletion(MediaPlayer what) {
		activity.stopVoice();
	}
	
}
