package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final MessageBoxCelebrityAdapter adapter;

    VideoPreparedListener(MessageBoxCelebrityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The overlay and spinner hide only when the player reports status 1. Any other status
        // keeps the loading look.
        if (adapter.videoPlayer.getVideoStatus() == 1) {
            adapter.videoOverlay.setVisibility(View.GONE);
            adapter.videoLoadingBar.setVisibility(View.GONE);
            adapter.videoPlayIcon.setVisibility(View.VISIBLE);
        }
    }
}
