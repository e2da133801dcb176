package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the recorder's progress: what 1 carries the elapsed milliseconds in arg1, which the
 * stop check of onClick reads and the time label counts down from.
 */
class VoiceRecorderHandler extends Handler {

	final VoiceRecorderActivity activity;

	VoiceRecorderHandler(VoiceRecorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.elapsedMillis = msg.arg1;
			activity.timeText.setText(activity.formatTime(msg.arg1));
			break;
		default:
			break;
		}
	}
}
