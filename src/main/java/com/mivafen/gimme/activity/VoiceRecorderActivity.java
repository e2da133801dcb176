/*
 * Screen that records one voice clip and returns its file path. A tap on the record button starts
 * a new VoiceRecorder. Once elapsedMillis reaches 1000, a tap stops the recorder and finishes with
 * the path as RESULT_OK data. The recorder's progress callback is forwarded as message 1 to a
 * VoiceRecorderHandler bound to this activity. onLimitReached finishes the same way as a manual
 * stop. Backing out while recording stops the recorder and deletes the file.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.RecordingProgressListener;
import com.mivafen.gimme.custom.RecordingStopListener;
import com.mivafen.gimme.custom.VoiceRecorder;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.FileUtils;

import java.io.IOException;

public class VoiceRecorderActivity  extends CrashReportActivity
								   implements OnClickListener, RecordingStopListener, RecordingProgressListener {
	
	private Context context;
	private Button backButton;
	
	private String filePath;
	
	TextView timeText;
	TextView descText;
	ImageView recordingImage;
	ImageButton recordButton;
	
	/**
	 * Current recorder; null before the first tap and after a stop by tap.
	 */
	VoiceRecorder recorder;
	
	private Animation blinkAnimation;
	
	/**
	 * Elapsed recording time used by onClick, where the stop branch needs at least 1000.
	 */
	int elapsedMillis = 0;
	
	Handler handler = new VoiceRecorderHandler(this);
	
	// Remaining time out of a 180 second limit
	String formatTime(int elapsedMillis) {
		// For example, 65 500 ms elapsed gives 180 - 65 = 115 seconds, which shows as 1 minute 55
		// seconds; integer division drops the partial second.
		int totalSeconds = 180 - (elapsedMillis / 1000);
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		
		// The format resource receives minutes first, then seconds.
		return String.format(getResources().getString(R.string.voice_recorder_time_format), minutes, seconds);
	}
	
	private void initViews() {
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(Button.VISIBLE);
		backButton.setOnClickListener(this);
		
		timeText = (TextView) findViewById(R.id.time);
		descText = (TextView) findViewById(R.id.desc);
		recordingImage = (ImageView) findViewById(R.id.recording);
		
		recordButton = (ImageButton) findViewById(R.id.record);
		recordButton.setOnClickListener(this);
		blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink_anim);
	}
	
	@Override
	public void onLimitReached(){
		recordingImage.setAnimation(null);
		
		Intent data = new Intent();
		data.putExtra("path", filePath);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	@Override
	public void onProgress(long elapsedMillis){
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = (int) elapsedMillis;
		
		handler.sendMessage(msg);
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; a recording still running is then stopped and its
		// file deleted, so no partial clip remains.
		super.onBackPressed();
		
		if(recorder != null && recorder.isRecording()) {
			recorder.stop();
			
			FileUtils.deleteFileAtPath(filePath);
		}
	}

	@Override
	public void onClick(View view) {
		
		if(view == recordButton) {
			
			// Each recording gets a new VoiceRecorder with this activity as its progress and stop
			// listener. The output path is read before start so the file can be deleted later.
			if(recorder == null || recorder.isRecording() == false) {
				recorder = new VoiceRecorder(context);
				recorder.setProgressListener(this);
				recorder.setStopListener(this);
				
				filePath = recorder.getOutputPath();
				
				try {
					recorder.start();
					
					recordingImage.startAnimation(blinkAnimation);
				} catch (IllegalStateException e){
					recorder.stop();
					
					FileUtils.deleteFileAtPath(filePath);
					
					e.printStackTrace();
				} catch (IOException e){
					recorder.stop();
					
					e.printStackTrace();
				}
			} else if (recorder != null && recorder.isRecording() == true && elapsedMillis >= 1000){
				boolean kept = recorder.stop();
				// Clearing the recorder makes the next tap take the start branch.
				recorder = null;
				
				recordingImage.setAnimation(null);
				// When stop reports that the clip was not kept, the screen stays open with no
				// result.
				if (!kept) {
					return;
				}

				Intent data = new Intent();
				data.putExtra("path", filePath);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			
		} else if (view == backButton) {
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this;
		setContentView(R.layout.voice_recorder_activity);
		
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The message carries an arg1 of 0, since none is set here.
		handler.sendEmptyMessage(1);
	}
}
