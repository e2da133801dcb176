/*
 * Click listener on the inline video that hands playback to the full-screen VideoPlayerActivity.
 * It reads the Message2 tagged on the adapter's current thumbnail view and passes its movie and
 * thumbnail paths with the current play position. It then starts the activity for request code 2.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.model.Message2;

class VideoPlayerClickListener implements OnClickListener {

	final CelebrityDetailAdapter adapter;

	VideoPlayerClickListener(CelebrityDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	  final Message2 msg = (Message2) adapter.thumbnailView.getTag();
	  
	  // A thumbnail view with no tag opens nothing.
	  if (msg != null){
		Intent intent = new Intent(adapter.activity.context, VideoPlayerActivity.class);
	    intent.putExtra("pathUri", msg.getMovieFile());
	    intent.putExtra("thumbnailPathUri", msg.getMovieFileThumbnail());
	    intent.putExtra("duration", adapter.videoPlayer.getCurrentPosition());
	    intent.putExtra("useSetResult", true);
	    
	    adapter.activity.startActivityForResult(intent, 2);
	  }
	}
}
