package com.mivafen.gimme.custom;

import android.media.MediaPlayer;

/**
 * Events from MediaAudioPlayer; VoicePlayDialog supplies one through PlayerListener.
 */
public interface MediaPlayerEventListener {

	/**
	 * Progress Changed
	 *
	 * @param current currrent time
	 * @param duration  total time
	 */
	void onProgressUpdate(int current, int duration);

	/**
	 * Play Start
	 *
	 * @param mp MediaPlayer
	 */
	void onPrepared(MediaPlayer mp);

	/**
	 * Buffering
	 *
	 * @param mp     MediaPlayer
	 * @param buffer        buffer
	 */
	void onBufferingUpdate(MediaPlayer mp, int buffer);

	/**
	 * Play Error
	 *
	 * @param what What error
	 * @param extra    details error
	 * @param mp     MediaPlayer
	 */
	void onError(MediaPlayer mp, int what, int extra);

	/**
	 * Play Complete
	 *
	 * @param mp  MediaPlayer
	 */
	void onCompletion(MediaPlayer mp);
}
