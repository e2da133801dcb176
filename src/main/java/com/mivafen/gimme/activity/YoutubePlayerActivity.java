/*
 * Screen that plays one YouTube video, whose id arrives as the YOUTUBE_ID extra, and lets the user
 * confirm it. onCreate reads the id and initializes the player view with this activity as
 * listener. On success, the player is kept and portrait orientation is requested. Unless the
 * player was restored, the state and fullscreen listeners are attached and the video is loaded.
 * The use button returns the id and the video duration as RESULT_OK data.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.mivafen.gimme.fan.R;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubePlayerActivity extends YoutubePlayerBaseActivity implements OnClickListener, OnInitializedListener{
	
	/**
	 * Sensor portrait lets the device turn upside down while staying in portrait; before
	 * Gingerbread, where that constant is not available, plain portrait is used.
	 */
	private static final int orientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; 
	
	private Button backButton;
	private Button useButton;
	
	private YouTubePlayerView playerView = null;
	YouTubePlayer player = null;
	private String videoId = "";
	
	Context context;
	
	boolean isFullscreen = false;
	
	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		useButton = (Button) findViewById(R.id.use);
		useButton.setOnClickListener(this);
		backButton.setVisibility(View.INVISIBLE);
		
		playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
		playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}
	
	@Override
	protected Provider getPlayerProvider(){
		return playerView;
	}
	
	@Override
	public void onBackPressed() {
		// Back in full screen first pauses the video and leaves full screen, then still runs the
		// default back handling.
		if(isFullscreen && player != null){
			player.pause();
			player.setFullscreen(false);
		}
		
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		  if(view == backButton){
			  finish();
		  } else if (view == useButton) {
			  Intent data = new Intent();
			  data.putExtra("YOUTUBE_ID", videoId);
			  // The duration is 0 when the player has not been initialized yet.
			  data.putExtra("YOUTUBE_DURATION", player != null ? player.getDurationMillis() : 0);
			
			  setResult(RESULT_OK, data);
			  finish();
		  }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.youtube_player_activity);
		
		this.context = this;
		this.videoId = getIntent().getStringExtra("YOUTUBE_ID");
		
		initViews();
	}
	
	@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		
		int controlFlags = player.getFullscreenControlFlags();
		
		setRequestedOrientation(orientation);
		// Flag 4 is OR-ed into the player's existing fullscreen control flags, so the other flags
		// are kept.
		player.setFullscreenControlFlags(controlFlags |= 4);
		
		// A restored player keeps its listeners and video, so they are not set up again.
		if (!wasRestored) {
			player.setPlayerStateChangeListener(new YoutubePlayerStateListener(this));
			player.setOnFullscreenListener(new YoutubeFullscreenListener(this));
			player.loadVideo(videoId);
		}
	}
}
