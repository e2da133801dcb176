/*
 * When inline timeline video finishes, calls stopVideo on the adapter, which stops the player and
 * brings back the controls and the play icon.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;

class VideoCompletionListener2 implements MediaPlayer.OnCompletionListener
{
	final TimelineAdapter adapter;
	
	VideoCompletionListener2(TimelineAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		adapter.stopVideo();
	}
}
