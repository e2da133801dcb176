/*
 * Turns integer message codes into UI changes on AudioPlayerActivity. The codes cover showing and
 * hiding the progress dialog, a network-failure popup, the play/pause button, the seek bar with
 * its time labels, buffering progress, and an error popup built from a Bundle. Every branch reads
 * or writes the activity's fields directly, so those fields must already be set when a matching
 * message is handled. Codes without a case are ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class AudioPlayerHandler extends Handler {

	/**
	 * The activity whose views and player every case updates.
	 */
	final AudioPlayerActivity audioPlayerActivity;

	AudioPlayerHandler(AudioPlayerActivity activity) {
		audioPlayerActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 97:
				audioPlayerActivity.showProgressDialog(audioPlayerActivity.context);
				break;

			case 98:
				audioPlayerActivity.dismissProgressDialog();
				break;

			case 99:
				CustomPopupDialog dialog = new CustomPopupDialog(audioPlayerActivity.context);
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;

			// The player's state is read when the message is handled, not carried in the message,
			// so the button follows the latest state; a null player shows the play icon.
			case 1:
				// state 1 and 2 mean the player is running
				boolean playing = audioPlayerActivity.audioPlayer != null
					&& (audioPlayerActivity.audioPlayer.getState() == 1
						|| audioPlayerActivity.audioPlayer.getState() == 2);

				audioPlayerActivity.playButton.setBackgroundResource(playing ? R.drawable.selector_btn_audio_player_pause
					: R.drawable.selector_btn_audio_player_play);

				// The re-record button is hidden while blockRecord is set and shown otherwise.
				audioPlayerActivity.reRecordButton.setVisibility(audioPlayerActivity.blockRecord ? View.GONE : View.VISIBLE);
				break;

			case 2:
				Bundle b = (Bundle) msg.obj;
				if (b != null) {
					int playTime = b.getInt("play_time", 0);
					int endTime = b.getInt("end_time", 0);
					// Progress is a percentage of endTime: playTime 30 with endTime 120 gives 30 *
					// 100 / 120 = 25. Missing keys read as 0.
					audioPlayerActivity.seekBar.setProgress(playTime * 100 / endTime);
					audioPlayerActivity.seekBar.setMax(endTime);
					audioPlayerActivity.timeText.setText(audioPlayerActivity.formatTime(playTime));
					audioPlayerActivity.endTimeText.setText(audioPlayerActivity.formatTime(endTime));
					// The seek bar listener is set again on each update, so seeking always goes to
					// whichever player the activity holds at that moment.
					audioPlayerActivity.seekBar.setOnSeekBarChangeListener(audioPlayerActivity.audioPlayer);
				}
				break;

			case 3:
				Bundle bufferData = (Bundle) msg.obj;
				if (bufferData != null) {
					// Buffering time goes straight into secondary progress, or 0 when the key is
					// absent.
					int bufferingTime = bufferData.getInt("buffering_time", 0);
					audioPlayerActivity.seekBar.setSecondaryProgress(bufferingTime);
				}
				break;

			case 4:
				Bundle errorData = (Bundle) msg.obj;
				// Title and message are plain strings from the Bundle; a null Bundle shows no
				// dialog.
				if (errorData != null) {
					CustomPopupDialog errorDialog = new CustomPopupDialog(audioPlayerActivity.context);
					errorDialog.setTitleText(errorData.getString("title"));
					errorDialog.setMessage(errorData.getString("message"));
					errorDialog.setOkButton(android.R.string.ok, null);
					errorDialog.show();
				}
				break;

			default:
				break;
		}
	}

}
