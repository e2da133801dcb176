/*
 * Applies player events to the VoicePlayDialog's views; super() binds the handler to the looper of
 * the thread that constructs it, so messages run there. Senders such as PlayerListener post a what
 * code, with a Bundle in obj for codes 2 to 4 or a position in arg1 for code 5. The handler reads
 * the owner's audioPlayer and writes its seekBar and time views or shows dialogs; codes 97 and 98
 * show and dismiss progress. Codes not listed are ignored.
 */
package com.mivafen.gimme.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.fan.R;

class PlayerHandler extends Handler{
	
    final VoicePlayDialog owner;

	PlayerHandler(VoicePlayDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
		case 1: { // toggle play/pause button
            // Player states 1 and 2 both count as playing and get the pause image; every other
            // state shows the play image.
            boolean playing = owner.audioPlayer.getState() == 1
                || owner.audioPlayer.getState() == 2;
            owner.playButton.setBackgroundResource(playing
                ? R.drawable.selector_btn_audio_player_pause
                : R.drawable.selector_btn_audio_player_play);
            break;
		}
	    case 2: { // update play time
            Bundle data = (Bundle) msg.obj;
            if (data != null) {
                int playTime = data.getInt("play_time", 0);
                int endTime = data.getInt("end_time", 0);
                owner.timeView.setText(owner.formatTime(playTime));
                owner.endTimeView.setText(owner.formatTime(endTime));
                // an unknown duration arrives as 0
                owner.seekBar.setMax(endTime);
                // Example: play_time 5000 with end_time 0 gives max 0 and progress 0; with
                // end_time 60000 progress becomes 5000. The audioPlayer is registered as seek
                // listener here, after max is set.
                owner.seekBar.setProgress(endTime == 0 ? 0 : playTime);
                owner.seekBar.setOnSeekBarChangeListener(owner.audioPlayer);
            }
            break;
        }
        case 3: { // update buffering progress
            Bundle buffer = (Bundle) msg.obj;
            if (buffer != null) {
                int bufferingProgress = buffer.getInt("buffering_time", 0);
                owner.seekBar.setSecondaryProgress(bufferingProgress);
            }
            break;
        }
        case 4: { // media player error
            Bundle data = (Bundle) msg.obj;
            if (data != null) {
                CustomPopupDialog dialog = new CustomPopupDialog(owner.context);
                dialog.setTitleText(data.getString("title"));
                dialog.setMessage(data.getString("message"));
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
            }
            break;
        }
        case 5: { // on progress updated
            // arg1 is the position posted by PlayerListener.onProgressUpdate; total time is not
            // carried, so max stays as code 2 set it.
            int progress = msg.arg1;
            
            owner.seekBar.setProgress(progress);
            owner.timeView.setText(owner.formatTime(progress));
            break;
        }
        case 97: {
            owner.showProgress(owner.context);
            break;
        }
        case 98: {
            owner.dismissProgress();
            break;
        }
        case 99: {
            CustomPopupDialog dialog = new CustomPopupDialog(owner.context);
            dialog.setTitle(R.string.t_dialog_network_fail);
            dialog.setMessage(R.string.network_fail_message);
            dialog.setOkButton(android.R.string.ok, null);
            dialog.show();
            break;
        }
        }
    }
}
