/*
 * Custom view that plays one audio file with its own MediaPlayer, showing a play/pause button, a
 * seek bar and a time label. status tracks stop, prepared, playing and pause. The first play
 * prepares synchronously, later calls resume, and onPrepared starts playback from savedPosition.
 * While playing, updateProgress refreshes the bar and label and reposts progressUpdater, which
 * pause, stop and completion remove. setDataSource has to come before the first play. Subclasses
 * pick the layout by overriding applyLayout.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.io.IOException;

public class VoicePlayer extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {

	private Context context;
	/**
	 * One player per view, created in the constructor before any listener is attached.
	 */
	private MediaPlayer mediaPlayer;

    ProgressBar loadingBar;
    Button playPauseButton;
    View playPauseLayout;

    private SeekBar seekBar;
    private TextView playTimeText;

    private MediaPlayerListener audioPlayerListener;

	private String path;

    /**
     * The resume point in milliseconds, which getCurrentPosition returns unless status is 2.
     */
    private int savedPosition;
    /**
     * Given by the host rather than read from the player. It is shown by setTotalDuration and
     * after stop.
     */
    private int totalDuration;
	private int statusBeforeSeek;
	private int status = 0; // 0:stop, 1:prepared, 2:playing, 3:pause
    private int secondaryProgress = 0;
	private boolean tracking = false;

    /**
     * applyLayout sets this before initViews inflates it.
     */
    protected int layoutId;

	/**
	 * Field initializers such as clickListener and handler run before this body. An applyLayout
	 * override runs before the subclass's own fields are initialized, so it must not depend on
	 * them.
	 */
	public VoicePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mediaPlayer = new MediaPlayer();

        applyLayout();

		if (!isInEditMode()) {
			initViews();
		}
	}

	private void initViews() {
		LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutinflater.inflate(layoutId, this, true);

		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);

		seekBar = ((SeekBar) view.findViewById(R.id.seekbar));
		seekBar.setOnSeekBarChangeListener(this);

        playPauseLayout = view.findViewById(R.id.play_pause_layout);
        playPauseLayout.setOnClickListener(clickListener);

        playPauseButton = ((Button) view.findViewById(R.id.play_pause));
        playPauseButton.setOnClickListener(clickListener);
        playPauseButton.setSelected(false);

		playTimeText = (TextView) findViewById(R.id.play_time);
	}

	/******************************************************
	 * setters
	 ******************************************************/
	private void setStatus(int status) {
		this.status = status;
	}

    protected void applyLayout() {
        layoutId = R.layout.voice_player;
    }

    public void seekTo(int position) {
		savedPosition = position;

		mediaPlayer.seekTo(position);
		seekBar.setProgress(position);
	}

	public void play() throws IOException {
		requestFocus();
		// The first call prepares synchronously, throwing IOException on failure, and sets status
		// 1 so that onPrepared starts playback. Later calls resume from savedPosition.
		if (getStatus() == 0) {
			mediaPlayer.prepare();
			setStatus(1);
		} else {
			resume();
		}
	}

    public void stop() {
		// Stopping an already stopped view does nothing. Otherwise the position goes back to 0 and
		// the label shows the total duration.
		if (getStatus() != 0) {
			savedPosition = 0;
			// Status 0 makes the next play call prepare again, which MediaPlayer requires after
			// stop.
			mediaPlayer.stop();
			playPauseButton.setSelected(false);

            playTimeText.setText(AppUtil.formatDuration(context, totalDuration));
			seekBar.setProgress(savedPosition);

			setStatus(0);
			handler.removeCallbacks(progressUpdater);
		}
	}

	public void pause() {
		handler.removeCallbacks(progressUpdater);

		// A reported position of 0 keeps the previous savedPosition.
		if(mediaPlayer.getCurrentPosition() != 0){
			savedPosition = mediaPlayer.getCurrentPosition();
		}

		mediaPlayer.pause();

		// In this view the button is selected while playing and unselected otherwise.
		playPauseButton.setSelected(false);
		setStatus(3);
	}

	public void resume() {
		// The player seeks before it starts, so a drag or seekTo made while paused takes effect.
		mediaPlayer.seekTo(savedPosition);
		mediaPlayer.start();

		playPauseButton.setSelected(true);

		setStatus(2);

		handler.post(progressUpdater);
	}

    public void reset() {
        // Returns the MediaPlayer to idle and drops its data source, while status and
        // savedPosition stay as they are.
        mediaPlayer.reset();
    }

	/******************************************************
	 * getters
	 ******************************************************/
	public boolean isPlaying() {
        return mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
        return getStatus() == 2 ? mediaPlayer.getCurrentPosition() : savedPosition;
	}

	public String getPath() {
		return path;
	}

	public int getStatus() {
		return status;
	}

	public void updateProgress() {
        if(mediaPlayer != null){
            int position = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(position);
            seekBar.setSecondaryProgress(secondaryProgress);
            seekBar.setMax(mediaPlayer.getDuration());
            playTimeText.setText(AppUtil.formatDuration(context, position));
            // Reposts progressUpdater with no delay; pause, stop and onCompletion remove it.
            handler.post(progressUpdater);
        }
	}

	/******************************************************
	 * callbacks
	 ******************************************************/
	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progressUpdater);
		savedPosition = 0;
		// Status 3 rather than 0 keeps the player prepared, so the next play resumes from 0
		// without preparing again.
		setStatus(3);
		playPauseButton.setSelected(false);
		if (audioPlayerListener != null) {
			audioPlayerListener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (audioPlayerListener != null) {
			audioPlayerListener.onError(mp, what, extra);
		}
		// Returning false makes MediaPlayer call onCompletion next, which leaves the view paused
		// at 0.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only the prepare started by play acts here; callbacks in any other status are ignored.
		if (getStatus() == 1) {

            playTimeText.setText(AppUtil.formatDuration(context, 0));
			handler.post(progressUpdater);

			mp.start();
			// The seek follows the start, so a position chosen while stopped is where playback
			// continues. A drag to 15000 ms, for example, starts at 15000.
			mp.seekTo(savedPosition);
			mp.setOnInfoListener(new VoiceBufferingListener(this));

			playPauseButton.setSelected(true);

			setStatus(2);

			if (audioPlayerListener != null) {
				audioPlayerListener.onPrepared(mp);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
            // Only records the target. The seek itself happens in resume when the drag ends during
            // playback, or at the next play.
            savedPosition = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
		// pause will set status to 3, so the earlier status is saved first.
		statusBeforeSeek = getStatus();
		pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		setStatus(statusBeforeSeek);

		if (getStatus() == 2) {
			resume();
		} else {
            // When playback does not resume, the label still shows the chosen position.
            playTimeText.setText(AppUtil.formatDuration(context, getCurrentPosition()));
		}
	}

	/******************************************************
	 * setters
	 ******************************************************/
	public void setCurrentPosition(int savedPosition) {
		this.savedPosition = savedPosition;
	}

	public void setDataSource(String path) throws IOException {
		mediaPlayer.setDataSource(path);
		this.path = path;
	}

	public void setOnAudioPlayerListener(MediaPlayerListener listener) {
		this.audioPlayerListener = listener;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
        // Shows the total until playback starts updating the label.
        playTimeText.setText(AppUtil.formatDuration(context, this.totalDuration));
	}

    /******************************************************
     * click Listener for all items
     ******************************************************/
    View.OnClickListener clickListener = new VoiceControlsClickListener(this);

    /******************************************************
     * handler for updator
     ******************************************************/
    Handler handler = new Handler();

    /******************************************************
     * updator
     ******************************************************/
    Runnable progressUpdater = new VoicePlayerUpdateRunnable(this);


    public void setVoiceLoading(ProgressBar uiElement) {
        this.loadingBar = uiElement;
    }
}
