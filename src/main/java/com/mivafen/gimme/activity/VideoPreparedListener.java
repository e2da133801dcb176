package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;

class VideoPreparedListener implements OnPreparedListener {
	  final CelebrityDetailAdapter adapter;
	  
	  VideoPreparedListener(CelebrityDetailAdapter adapter) {
	      this.adapter = adapter;
	  }
	
	@Override
    public void onPrepared(MediaPlayer mp) {	    		
	  	// Views change only when the player reports status 1. Otherwise they stay as playVideo
	  	// left them.
	  	if(adapter.videoPlayer.getVideoStatus() == 1){
	  	    adapter.containerView.setVisibility(View.GONE);
	  	    adapter.videoLoading.setVisibility(View.GONE);
	  	  	adapter.playIcon.setVisibility(View.VISIBLE);
	  	}
   }
}
