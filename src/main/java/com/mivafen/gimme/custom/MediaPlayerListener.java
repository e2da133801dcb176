/*
 * Callback contract for a MediaPlayer's prepared, error and completion events.
 */
package com.mivafen.gimme.custom;

import android.media.MediaPlayer;

public interface MediaPlayerListener {
	void onPrepared(MediaPlayer mp);

	void onError(MediaPlayer mp, int what, int extra);

	void onCompletion(MediaPlayer mp);
}
