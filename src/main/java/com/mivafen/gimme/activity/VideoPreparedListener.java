/*
 * Prepared callback for inline video, shared by the celebrity detail list and the message box
 * list. Each constructor sets one adapter and leaves the other null, and onPrepared updates the
 * views of whichever adapter is set.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;

class VideoPreparedListener implements OnPreparedListener {
	  final CelebrityDetailAdapter adapter;
	  final MessageBoxCelebrityAdapter messageBoxAdapter;
	  
	  VideoPreparedListener(CelebrityDetailAdapter adapter) {
	      this.adapter = adapter;
	      this.messageBoxAdapter = null;
	  }

	  VideoPreparedListener(MessageBoxCelebrityAdapter adapter) {
	      this.adapter = null;
	      this.messageBoxAdapter = adapter;
	  }
	
	@Override
    public void onPrepared(MediaPlayer mp) {	    		
	  	if (messageBoxAdapter != null) {
	  		// The overlay and spinner are hidden and the play icon shown only when the player
	  		// reports status 1; any other status leaves the row as it is.
	  		if (messageBoxAdapter.videoPlayer.getVideoStatus() == 1) {
	  			messageBoxAdapter.videoOverlay.setVisibility(View.GONE);
	  			messageBoxAdapter.videoLoadingBar.setVisibility(View.GONE);
	  			messageBoxAdapter.videoPlayIcon.setVisibility(View.VISIBLE);
	  		}
	  		// The return keeps the detail-adapter branch from running, since adapter is null in
	  		// this case.
	  		return;
	  	}
	  	if(adapter.videoPlayer.getVideoStatus() == 1){
	  	    adapter.containerView.setVisibility(View.GONE);
	  	    adapter.videoLoading.setVisibility(View.GONE);
	  	  	adapter.playIcon.setVisibility(View.VISIBLE);
	  	}
   }
}
