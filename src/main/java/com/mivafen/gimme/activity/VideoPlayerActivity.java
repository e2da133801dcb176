package com.mivafen.gimme.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.VideoPlayer;

/**
 * Plays a message's video full screen from the position the inline player had ("duration").
 * Leaving it (back or the shrink button) hands the caller the position reached under "duration"
 * and whether it was still playing under "status"; the end of the video finishes it not playing.
 */
public class VideoPlayerActivity extends CrashReportActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

	VideoPlayer videoPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoPlayer = new VideoPlayer(this, null);
		setContentView(videoPlayer);

		Intent intent = getIntent();
		// The shrink button of the full-screen player leaves it.
		videoPlayer.setVideoPlayerInList(false);
		videoPlayer.setExtendOnClickListener(this);
		videoPlayer.setOnCompletionListener(this);
		String path = intent.getStringExtra("pathUri");
		if (path != null) {
			videoPlayer.setVideoContentUri(path);
		}
		videoPlayer.setCurrentPosition(intent.getIntExtra("duration", 0));
		// The detail screens pass the inline status (2: paused); the lists pass none and play.
		if (intent.getIntExtra("status", 1) == 2) {
			videoPlayer.seekTo(intent.getIntExtra("duration", 0));
			videoPlayer.pause();
		} else {
			videoPlayer.resume();
		}
	}

	/** The caller's result: where playback got to and whether it should go on playing inline. */
	private void finishWithResult(boolean playing) {
		Intent data = new Intent();
		data.putExtra("status", playing);
		data.putExtra("duration", videoPlayer.getCurrentPosition());
		setResult(RESULT_OK, data);
		videoPlayer.stop();
		finish();
	}

	@Override
	public void onClick(View v) {
		finishWithResult(videoPlayer.getVideoStatus() == 1);
	}

	@Override
	public void onBackPressed() {
		finishWithResult(videoPlayer.getVideoStatus() == 1);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finishWithResult(false);
	}
}
