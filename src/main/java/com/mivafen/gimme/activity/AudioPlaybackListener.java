/*
 * Routes MediaPlayer callbacks for the timeline's voice playback back into TimelineAdapter. Once
 * the clip is prepared, the voice frame and its spinner are hidden. An error or the end of
 * playback calls stopAudio, which shows the frame again.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.mivafen.gimme.custom.MediaPlayerListener;

class AudioPlaybackListener implements MediaPlayerListener
{
	final TimelineAdapter adapter;
	
	AudioPlaybackListener(TimelineAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		adapter.audioContainer.setVisibility(View.GONE);
		adapter.audioProgress.setVisibility(View.GONE);
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra)
	{
		adapter.stopAudio();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		adapter.stopAudio();
	}
}
