/*
 * Once the inline video is prepared and the player reports status 1, hides the controls and
 * spinner and shows the play icon. Any other status leaves those views unchanged.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener2 implements MediaPlayer.OnPreparedListener
{
	final TimelineAdapter adapter;
	
	VideoPreparedListener2(TimelineAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		if(adapter.videoPlayer.getVideoStatus() == 1) {
			adapter.videoControls.setVisibility(View.GONE);
			adapter.videoProgress.setVisibility(View.GONE);
			
			adapter.playIcon.setVisibility(View.VISIBLE);
		}
	}
}
