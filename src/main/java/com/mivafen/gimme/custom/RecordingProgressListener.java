package com.mivafen.gimme.custom;

/**
 * 음성 녹음에서 발생하는 이벤트에 대한 리스너
 *
 * @see VoiceRecorder
 */
public interface RecordingProgressListener {
	/**
	 * time is the elapsed milliseconds since recording began.
	 */
	void onProgress(long time);
}
