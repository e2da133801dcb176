/*
 * Turns MediaPlayer callbacks into work on the VoicePlayDialog: most post coded messages to the
 * owner's handler (1 redraws the play button, 2 sets times, 4 reports an error, 5 moves progress)
 * for PlayerHandler to apply. onPrepared also sets bit 1 of resultFlags and marks the dialog
 * ready. onBufferingUpdate and onCompletion write the seek bar directly on the calling thread.
 */
package com.mivafen.gimme.custom;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

class PlayerListener implements MediaPlayerEventListener {
	
	final VoicePlayDialog owner;

	PlayerListener(VoicePlayDialog owner) {
		this.owner = owner;
	}

	@Override
    public void onProgressUpdate(int currentPosition, int totalTime) {
        Message msg = new Message();
        msg.what = 5;
        msg.arg1 = currentPosition;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        owner.resultFlags |= 1;

        // set play/pause button
        owner.handler.sendEmptyMessage(1);

        // set play time and end time
        Bundle data = new Bundle();
        data.putInt("play_time",
            mediaPlayer.getCurrentPosition());
        // getDuration returns -1 when no duration is available, and that becomes 0, so
        // PlayerHandler keeps the seek bar at max 0 and progress 0.
        data.putInt("end_time",
                mediaPlayer.getDuration() == -1 ? 0 :
                    mediaPlayer.getDuration());

        Message msg = new Message();
        msg.what = 2;
        msg.obj = data;
        owner.handler.sendMessage(msg);
        
        // ready is set last, after messages 1 and 2 are queued.
        owner.ready = true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Writes the buffering percent to secondary progress directly rather than posting message
        // 3.
        owner.seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        // send error message
        String message = "";

        // Example: MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO yields "MEDIA_ERROR_UNKNOWN -
        // MEDIA_ERROR_IO"; codes outside these cases add nothing, so the text may be empty or
        // start with " - ".
        switch (what) {
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            message += "MEDIA_ERROR_UNKNOWN";
            break;
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            message += "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
            break;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            message += "MEDIA_ERROR_SERVER_DIED";
            break;
        }

        switch (extra) {
        case MediaPlayer.MEDIA_ERROR_IO:
            message += " - MEDIA_ERROR_IO";
            break;
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            message += " - MEDIA_ERROR_MALFORMED";
            break;
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            message += " - MEDIA_ERROR_UNSUPPORTED";
            break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            message += " - MEDIA_ERROR_TIMED_OUT";
            break;
        }

        Bundle data = new Bundle();
        data.putString("title", "MediaPlayer Error");
        data.putString("message", message);

        Message msg = new Message();
        msg.what = 4;
        msg.obj = data;
        owner.handler.sendMessage(msg);

        // Queued after the error message so the button is redrawn from the player's state.
        owner.handler.sendEmptyMessage(1);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resets the seek bar and elapsed time to zero, then queues message 1 to refresh the
        // button.
        owner.seekBar.setProgress(0);
        owner.timeView.setText(owner.formatTime(0));
        owner.handler.sendEmptyMessage(1);
    }
}
