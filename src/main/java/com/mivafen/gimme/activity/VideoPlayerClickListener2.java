/*
 * Stops the inline video and voice, then opens the full video player for the current message. The
 * player's status and position are handed over, and the result returns with request code 3.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class VideoPlayerClickListener2 implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	
	VideoPlayerClickListener2(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both codes are queued through the handler rather than run here, so getVideoStatus and
		// getCurrentPosition below read the player before the queued stop is handled.
		activity.handler.sendEmptyMessage(23);
		activity.handler.sendEmptyMessage(28);
		
		Intent intent = new Intent(activity.context, VideoPlayerActivity.class);
		intent.putExtra("pathUri", activity.getCurrentMessage().getMovieFile());
		intent.putExtra("thumbnailPath", activity.getCurrentMessage().getLocalMovieFileThumbnail());
		intent.putExtra("VIDEO_VIEW", false);
		intent.putExtra("VIDEO_EXPEND", true);
		intent.putExtra("status", activity.videoPlayer.getVideoStatus());
		intent.putExtra("duration", activity.videoPlayer.getCurrentPosition());
		activity.startActivityForResult(intent, 3);
	}
}
