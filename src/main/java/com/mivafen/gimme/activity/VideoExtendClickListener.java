/*
 * Extend-button handler for the inline video. It reads the message from the tag of the adapter's
 * bound video row and opens the full-screen player at the inline player's current position. It
 * starts that player through the parent activity with request code 101 and asks it to return a
 * result.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.Message2;

class VideoExtendClickListener implements View.OnClickListener {

    final MessageBoxCelebrityAdapter adapter;

    VideoExtendClickListener(MessageBoxCelebrityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Message2 message = (Message2) adapter.videoItemView.getTag();
        if (message != null) {
            Intent intent = new Intent(adapter.activity.context, VideoPlayerActivity.class);
            intent.putExtra("pathUri", message.getMovieFile());
            intent.putExtra("thumbnailPathUri", message.getMovieFileThumbnail());
            intent.putExtra("duration", adapter.videoPlayer.getCurrentPosition());
            intent.putExtra("useSetResult", true);
            adapter.activity.getParent().startActivityForResult(intent, 101);
        }
    }
}
