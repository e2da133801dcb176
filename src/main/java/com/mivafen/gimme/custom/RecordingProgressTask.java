/*
 * Timer task that reports the milliseconds elapsed since the recorder's startTime to its progress
 * listener, when one is set.
 */
package com.mivafen.gimme.custom;

import java.util.TimerTask;

class RecordingProgressTask extends TimerTask {
	final VoiceRecorder recorder;

	RecordingProgressTask(VoiceRecorder r) {
		recorder = r;
	}

	@Override
	public void run() {
		if (recorder.progressListener != null) {
			// This runs on the Timer's own background thread, so the listener is called off the
			// main thread.
			recorder.progressListener.onProgress(System.currentTimeMillis()
					- recorder.startTime);
		}
	}
}
