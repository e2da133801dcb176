/*
 * Records microphone audio as AAC in an MPEG-4 file in the external cache directory. Recording is
 * capped at 3 minutes and at the smaller of 3 MiB and the available storage. start() configures
 * and starts a new MediaRecorder. If a progress listener was set beforehand, it also starts a
 * one-second Timer. stop() cancels the timer, stops and releases the recorder, and deletes the
 * file when stopping fails. Recorder errors and size or time limits call stop() themselves, and
 * limits also notify the stop listener.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

/**
 * 음성 메세지 기록하는 Recorder 클래스
 *
 */
public class VoiceRecorder implements MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener {
	private Context context;
	private MediaRecorder recorder;
	private String outputPath;

	private RecordingStopListener stopListener;
	RecordingProgressListener progressListener;
	private Timer progressTimer;

	private boolean recording = false;
	/**
	 * Set only when a progress listener exists at start(). RecordingProgressTask reads it to
	 * compute elapsed time.
	 */
	long startTime;

	private final int highSampleRate = 44100;
	private final int highBitRate = 96000;

	private final int lowSampleRate = 8000;
	private final int lowBitRate = 12200;

	/**
	 * Holds the value of FileUtils.getAvailableStorageBytes(), read once at construction.
	 */
	private long maxFileSize;

	/**
	 * 3 × 1024 × 1024 = 3,145,728 bytes.
	 */
	private final long maxFileSizeBytes = 3 * 1024 * 1024;

	public VoiceRecorder(Context context) {
		this.context = context;
		initOutputFile();
	}

	private void initOutputFile() {
		// The path is chosen once per instance and named by the current time in milliseconds, so
		// every start() on this instance writes to the same file.
		outputPath = new File(context.getExternalCacheDir(),
				Long.toString(System.currentTimeMillis()) + ".m4a")
				.getAbsolutePath();
		maxFileSize = FileUtils.getAvailableStorageBytes();
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setStopListener(RecordingStopListener stopListener) {
		this.stopListener = stopListener;
	}

	public void setProgressListener(RecordingProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public boolean isRecording() {
		return recording;
	}

	public void start() throws IOException {
		recording = true;
		recorder = new MediaRecorder();
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// 4. Set Sampling Rate
		recorder.setAudioSamplingRate(highSampleRate);

		// 5. Set Encoding Bit Rate
		recorder.setAudioEncodingBitRate(highBitRate);

		// 6. Set Output File Format
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		// 7. Set Encoder
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		recorder.setOutputFile(outputPath);

		// 180000 ms is 3 minutes.
		recorder.setMaxDuration(180000); // limit 3min
		// The smaller limit wins. With 1 MiB available the cap is 1 MiB; with 10 MiB available it
		// is 3 MiB.
		recorder.setMaxFileSize(maxFileSizeBytes < maxFileSize ? maxFileSizeBytes : maxFileSize);

		recorder.setOnInfoListener(this);
		recorder.setOnErrorListener(this);

		// prepare must follow all the settings above and come before start. MediaRecorder throws
		// IllegalStateException when calls come out of its required order.
		recorder.prepare();
		recorder.start();

		// Progress is reported only if the listener was set before this call. The first tick comes
		// after 1 s and then every 1 s, on the Timer's thread.
		if (progressListener != null) {
			startTime = System.currentTimeMillis();
			progressTimer = new Timer();
			progressTimer.scheduleAtFixedRate(new RecordingProgressTask(this),
					1000, 1000);
		}
	}

	/**
	 * The timer is cancelled first so no tick arrives after stopping. Returns false, and deletes
	 * the output file, when the recorder fails to stop.
	 */
	public boolean stop() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}

		try {
			// MediaRecorder.stop() throws a RuntimeException when nothing valid was recorded, for
			// example when it is called right after start.
			recorder.stop();
		} catch (RuntimeException stopException) {
			Log.w("VoiceRecorder", "stop() failed, discarding output", stopException);
			new File(outputPath).delete();
			return false;
		} finally {
			// The finally block runs on both paths, so the recorder is always released and the
			// recording flag cleared.
			recorder.reset();
			recorder.release();
			recorder = null;
			recording = false;
		}
		return true;
	}

	@Override
	public void onError(MediaRecorder recorder, int what, int extra) {
		// Only these two error codes stop recording; other codes are ignored.
		switch (what) {
			case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
				Log.w("VoiceRecorder", "onError() MEDIA_ERROR_SERVER_DIED");
				stop();
				break;
			case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
				Log.w("VoiceRecorder", "onError() MEDIA_RECORDER_ERROR_UNKNOWN");
				stop();
				break;
		}
	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		// Both limits stop recording first and then notify the stop listener. Other info codes are
		// ignored.
		switch (what) {
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
				Log.w("VoiceRecorder", "onInfo() MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
				stop();

				if (stopListener != null) {
					stopListener.onLimitReached();
				}
				break;

			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
				Log.w("VoiceRecorder", "onInfo() MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
				stop();

				if (stopListener != null) {
					stopListener.onLimitReached();
				}
				break;
		}
	}


}
