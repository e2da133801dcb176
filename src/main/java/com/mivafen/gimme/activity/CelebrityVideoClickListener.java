/*
 * Opens VideoPlayerActivity for the displayed message's movie and its local thumbnail. The inline
 * player's current status and position are passed along, and the launch uses request code 3.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class CelebrityVideoClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityVideoClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both messages are only queued here, so the status and position read below are captured
		// before the handler processes 23 and 28.
		celebrityMessageDetailYoutubeActivity.handler.sendEmptyMessage(23);
		celebrityMessageDetailYoutubeActivity.handler.sendEmptyMessage(28);

		Intent intent = new Intent(celebrityMessageDetailYoutubeActivity.context, VideoPlayerActivity.class);
		intent.putExtra("pathUri", celebrityMessageDetailYoutubeActivity.getDisplayedMessage().getMovieFile());
		intent.putExtra("thumbnailPath", celebrityMessageDetailYoutubeActivity.getDisplayedMessage().getLocalMovieFileThumbnail());
		intent.putExtra("VIDEO_VIEW", false);
		intent.putExtra("VIDEO_EXPEND", true);
		intent.putExtra("status", celebrityMessageDetailYoutubeActivity.videoPlayer.getVideoStatus());
		intent.putExtra("duration", celebrityMessageDetailYoutubeActivity.videoPlayer.getCurrentPosition());
		// Request code 3 identifies this launch when its result comes back to the activity.
		celebrityMessageDetailYoutubeActivity.startActivityForResult(intent, 3);
	}
}
