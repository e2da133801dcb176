/*
 * Relays MediaPlayer callbacks to the owning AudioPlayerActivity. Progress and buffering values go
 * straight onto its seek bar and time label, while the prepared, error and completion events
 * become what-codes posted to the activity's handler. Every method reads or writes the activity's
 * fields directly, so seekBar, timeText, handler and context must be set before the player reports
 * events. onPrepared sets the activity's ready flag after it has queued its messages.
 */
package com.mivafen.gimme.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.mivafen.gimme.custom.MediaPlayerEventListener;
import com.mivafen.gimme.util.AppUtil;

class AudioPlayerListener2 implements MediaPlayerEventListener {
  final AudioPlayerActivity activity;

  AudioPlayerListener2(AudioPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressUpdate(final int progress, final int duration) {
      // The duration argument is not used; only the position is shown.
      activity.seekBar.setProgress(progress);
      activity.timeText.setText(activity.formatTime(progress));
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
      activity.handler.sendEmptyMessage(1);
      Bundle bundle = new Bundle();
      bundle.putInt("play_time", mediaPlayer.getCurrentPosition());
      // getDuration() returns -1 when no duration is available, for example on a live stream, and
      // that is sent as 0 so the receiver never gets a negative end time.
      bundle.putInt("end_time", mediaPlayer.getDuration() == -1 ? 0 : mediaPlayer.getDuration());

      Message msg = new Message();
      msg.what = 2;
      msg.obj = bundle;
      activity.handler.sendMessage(msg);
      activity.ready = true;
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
      activity.seekBar.setSecondaryProgress(progress);
  }

  @Override
  public void onError(MediaPlayer mediaPlayer, int errorCode, int extra) {

      // Builds text such as "MEDIA_ERROR_SERVER_DIED - MEDIA_ERROR_IO" from the what code and the
      // extra code. An unrecognised what code leaves the first part empty, so the text can begin
      // with " - ", and if neither code is recognised the text stays empty.
      String message = "";
      switch (errorCode) {
          case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
              message = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
              break;
          case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
              message = "MEDIA_ERROR_SERVER_DIED";
              break;
          case MediaPlayer.MEDIA_ERROR_UNKNOWN:
              message = "MEDIA_ERROR_UNKNOWN";
              break;
          default:
      }

      switch (extra) {
          case -1004:
              message += " - MEDIA_ERROR_IO";
              break;
          case -1007:
              message += " - MEDIA_ERROR_MALFORMED";
              break;
          case -1010:
              message += " - MEDIA_ERROR_UNSUPPORTED";
              break;
          case -110:
              message += " - MEDIA_ERROR_TIMED_OUT";
              break;
          default:
      }

      // The error is logged only when the app is debuggable; the dialog message below is sent
      // either way.
      if (AppUtil.isDebuggable(activity.context))
          Log.e("AudioPlayerActivity", message);

      Bundle bundle = new Bundle();
      bundle.putString("title", "MediaPlayer Error");
      bundle.putString("message", message);

      // Message 4 carries the title and text in a Bundle, and it is followed by message 1, the
      // same code that onPrepared and onCompletion send.
      Message msg = new Message();
      msg.what = 4;
      msg.obj = bundle;
      activity.handler.sendMessage(msg);
      activity.handler.sendEmptyMessage(1);
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
      // On completion the bar and label go back to zero, so the next play starts from a reset
      // display.
      activity.seekBar.setProgress(0);
      activity.timeText.setText(activity.formatTime(0));
      activity.handler.sendEmptyMessage(1);
  }
}
