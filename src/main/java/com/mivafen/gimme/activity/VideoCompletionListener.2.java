package com.mivafen.gimme.activity;

import android.media.MediaPlayer;

/**
 * When a video ends, its row goes back to the idle look through stopVideo.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final MessageBoxCelebrityAdapter adapter;

    VideoCompletionListener(MessageBoxCelebrityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        adapter.stopVideo();
    }

}
