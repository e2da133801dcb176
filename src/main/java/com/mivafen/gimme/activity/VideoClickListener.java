/*
 * Opens the full-screen VideoPlayerActivity for the timeline video currently bound in
 * TimelineAdapter. It passes the movie and thumbnail paths, plus the inline player's current
 * position as the "duration" extra. The activity is started through the parent with request code
 * 101 and "useSetResult" set to true.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.Message2;

class VideoClickListener implements View.OnClickListener
{
	final TimelineAdapter adapter;
	
	VideoClickListener(TimelineAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		Message2 selectedItem = (Message2) adapter.videoItemView.getTag();
		if(selectedItem != null){
			Intent intent = new Intent(adapter.activity.context, VideoPlayerActivity.class);
			intent.putExtra("pathUri", selectedItem.getMovieFile());
			intent.putExtra("thumbnailPathUri", selectedItem.getMovieFileThumbnail());
			intent.putExtra("duration", adapter.videoPlayer.getCurrentPosition());
			intent.putExtra("useSetResult", true);
			
			adapter.activity.getParent().startActivityForResult(intent, 101);
		}
	}
}
