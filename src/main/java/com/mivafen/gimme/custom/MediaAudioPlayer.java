/*
 * Wraps a MediaPlayer for one audio source and keeps its own play state and last position. While
 * it plays, it reports progress to a MediaPlayerEventListener through a Handler every 50 ms. The
 * constructor prepares asynchronously, and play compares against getDuration, so play relies on
 * preparation having finished. It is also a SeekBar listener: a drag pauses active playback, each
 * move records the position, and releasing the bar resumes from there. After release the player
 * field is null, and only onProgressChanged checks for that.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Plays an audio source with a MediaPlayer and reports its progress to a listener.
 */
public class MediaAudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener {
	private Context context;
	private MediaPlayer mediaPlayer;
	private MediaPlayerEventListener listener;
	private Handler handler;
	private Runnable progressUpdater;
	private int state; // 0:stop, 2:playing, 3:pause
	private int lastPosition;
	/**
	 * Set only when a drag starts during playback, so that onStopTrackingTouch restarts only what
	 * it paused.
	 */
	private boolean resumeAfterSeek;

	public MediaAudioPlayer(Context context, String source) throws IOException {
		this.context = context;
		
		this.mediaPlayer = new MediaPlayer();
		this.handler = new Handler();
		this.progressUpdater = new PlayerUpdateRunnable(this);
		
		// With an empty source the player gets no listeners and no data, and state keeps its
		// default of 0.
		if (TextUtils.isEmpty(source)) {
			return;
		}

		setState(0);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);

		mediaPlayer.setDataSource(source);
		// Completion is reported later through onPrepared.
		mediaPlayer.prepareAsync();
	}

	private void seekTo(int position) {
		setLastPosition(position);
		mediaPlayer.seekTo(position);
	}
	
	private void setState(int state) {
		this.state = state;
	}

	private void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}
	
	private void reset() {
		setState(0);
		setLastPosition(0);
		
		handler.removeCallbacks(progressUpdater);
	}
	
	private int getPosition() {
		// While playing, the position comes live from the player. Otherwise it is lastPosition,
		// which pause, seeks and seek-bar moves keep current.
		return state == 2 ? mediaPlayer.getCurrentPosition() : lastPosition;
	}
	
	final void updateProgress() {
		if (listener != null) {
			listener.onProgressUpdate(getPosition(), mediaPlayer.getDuration());
		}
		// Queues progressUpdater again after 50 ms. pause, reset and release remove it.
		handler.postDelayed(progressUpdater, 50);
	}
	
	public void release() {
		setState(0);
		setLastPosition(0);
		
		handler.removeCallbacks(progressUpdater);
		
		if (mediaPlayer != null) {
			// stop throws IllegalStateException in some player states. The exception is swallowed
			// so that reset and release still run.
			try {
				mediaPlayer.stop();
			} catch (RuntimeException e) {
				
			} finally {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	public void setListener(MediaPlayerEventListener listener) {
		this.listener = listener;
	}
	
	public void play() {
		// A saved position at or past the end restarts from 0. With a duration of 30000 ms, a
		// saved 30000 becomes 0.
		if (getPosition() >= mediaPlayer.getDuration()) {
			setLastPosition(0);
		}
		// This seek runs before state becomes 2, so getPosition still returns the stored
		// lastPosition rather than the player's position.
		seekTo(getPosition());
		
		setState(2);
		mediaPlayer.start();
		
		handler.postDelayed(progressUpdater, 50);
	}

	public void pause() {
		// The position is read while state is still 2, so getPosition gives the live player value.
		setLastPosition(getPosition());
		
		setState(3);
		mediaPlayer.pause();
		
		handler.removeCallbacks(progressUpdater);
	}
	
	public int getState() {
		return state;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null) {
			// Turns the buffered percent into milliseconds by multiplying before dividing. For
			// example, 40 percent of 200000 ms gives 80000.
			listener.onBufferingUpdate(mp, (mediaPlayer.getDuration()*percent)/100);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		reset();
		
		if (listener != null) {
			listener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		reset();

		if (listener != null) {
			listener.onError(mp, what, extra);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (state == 1) {
			play();
		}
		
		if (listener != null) {
			listener.onPrepared(mp);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every change becomes the saved position, including programmatic ones. While playing,
		// getPosition ignores it until the next pause or play.
		setLastPosition(progress);
		
		if (listener != null && mediaPlayer != null) {
			listener.onProgressUpdate(getPosition(), mediaPlayer.getDuration());
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Only active playback is paused here, which leaves a paused player paused after the drag.
		if (state == 2) {
			resumeAfterSeek = true;
			pause();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (resumeAfterSeek) {
			resumeAfterSeek = false;
			play();
		}
	}
}
