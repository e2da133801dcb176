/*
 * Voice player callbacks for the celebrity adapter. When the clip is prepared they hide the row's
 * overlay and loading bar, and on error or completion stopVoice restores the overlay. They read
 * the adapter's current voice views, so those must be bound before playback starts.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.mivafen.gimme.custom.MediaPlayerListener;

class VoiceMediaPlayerListener implements MediaPlayerListener {

    final MessageBoxCelebrityAdapter adapter;

    VoiceMediaPlayerListener(MessageBoxCelebrityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        adapter.voiceOverlay.setVisibility(View.GONE);
        adapter.voiceLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        adapter.stopVoice();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        adapter.stopVoice();
    }

}
