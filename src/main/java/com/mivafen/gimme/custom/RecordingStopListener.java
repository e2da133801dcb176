package com.mivafen.gimme.custom;

/**
 * 음성 녹음에대한 중지 리스너
 *
 */
public interface RecordingStopListener {
	/**
	 * Called after the recorder has already stopped because the duration or size limit was hit.
	 */
	void onLimitReached();
}
