/*
 * Plays back one audio file, named by the "path" extra, and lets the user keep it or discard it
 * and record again. onCreate reads the extras, builds the views and a MediaAudioPlayer, then posts
 * message 1 to an AudioPlayerHandler. Playback events go to an AudioPlayerListener2 bound to this
 * activity. Every click is ignored while ready is false. The keep and re-record buttons both
 * release the player and finish with RESULT_OK, returning the path and a "save" flag.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.MediaAudioPlayer;
import com.mivafen.gimme.custom.MediaPlayerEventListener;
import com.mivafen.gimme.fan.R;

import java.io.IOException;

public class AudioPlayerActivity extends CrashReportActivity implements View.OnClickListener {
	Context context;

	// audio
	MediaAudioPlayer audioPlayer;
	private String filePath;

	// views
	TextView timeText;
	TextView endTimeText;
	SeekBar seekBar;
	ImageButton playButton;
	ImageButton reRecordButton;
	private ImageButton saveButton;
	/**
	 * Read from the "block_record" extra, false when absent.
	 */
	boolean blockRecord;

	private ProgressDialog progressDialog;

	/**
	 * Gates every button in onClick; it starts false.
	 */
	boolean ready = false;

	/**
	 * Converts milliseconds to whole minutes and seconds by integer division, dropping the
	 * remainder: 125,000 ms gives 125 s, so 2 minutes and 5 seconds fill the
	 * voice_recorder_time_format string.
	 */
	String formatTime(int time) {
		int min = (int) (time / 1000) / 60;
		int sec = (int) (time / 1000) % 60;
		String timeString = String.format(getResources().getString(R.string.voice_recorder_time_format), min, sec);
		return timeString;
	}

	private void initViews() {
		reRecordButton = (ImageButton) findViewById(R.id.re_record);
		reRecordButton.setOnClickListener(this);
		saveButton = (ImageButton) findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		try {
			// If construction throws any of the four caught exceptions, audioPlayer stays null and
			// no listener is attached.
			audioPlayer = new MediaAudioPlayer(context, filePath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (audioPlayer != null) {
			audioPlayer.setListener(playbackListener);
		}

		timeText = (TextView) findViewById(R.id.time);

		endTimeText = (TextView) findViewById(R.id.end_time);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		// Progress runs on a 0 to 100 scale and starts empty.
		seekBar.setMax(100);

		playButton = (ImageButton) findViewById(R.id.play);
		playButton.setOnClickListener(this);
	}

	// playback events
	private MediaPlayerEventListener playbackListener = new AudioPlayerListener2(this);

	void showProgressDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (audioPlayer != null) {
			audioPlayer.release();
		}
	}

	@Override
	protected void onDestroy() {
		// Runs on every teardown, so a player already released by back or by an exit button is
		// released again here.
		super.onDestroy();
		if (audioPlayer != null) {
			audioPlayer.release();
		}
	}

	@Override
	public void onClick(View v) {
		if (ready) {
			if (v == playButton) {
				try {
					// States 0 and 3 start playback and state 2 pauses. Any other state leaves the
					// player as it is, but message 1 is still sent below.
					int state = audioPlayer.getState();
					if (state == 0) {
						audioPlayer.play();
					} else if (state == 2) {
						audioPlayer.pause();
					} else if (state == 3) {
						audioPlayer.play();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			} else if (v == reRecordButton) {
				// Both exit buttons release the player and return the same path. Only the save
				// flag differs: false here and true for the save button.
				audioPlayer.release();
				Intent intent = new Intent();
				intent.putExtra("path", filePath);
				intent.putExtra("save", false);
				setResult(RESULT_OK, intent);
				finish();
			} else if (v == saveButton) {
				audioPlayer.release();
				Intent intent = new Intent();
				intent.putExtra("path", filePath);
				intent.putExtra("save", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		filePath = getIntent().getStringExtra("path");
		blockRecord = getIntent().getBooleanExtra("block_record", false);
		setContentView(R.layout.activity_audio_player);

		initViews();
		handler.sendEmptyMessage(1);
	}

	Handler handler = new AudioPlayerHandler(this);
}
