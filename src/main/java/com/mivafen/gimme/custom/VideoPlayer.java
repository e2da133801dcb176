/*
 * Custom view that wraps a VideoView with a seek bar, play/pause, extend and background buttons,
 * and elapsed and total time labels. videoStatus and savedPosition hold the play state and the
 * resume point. pause stores the position and shows the controls, and resume seeks back and
 * schedules controlsHider to hide them after 2.5 s. Once the video is prepared, progressUpdater is
 * posted on handler; updateProgress refreshes the bar and time and reposts it, and stop removes
 * it. Prepared, completion and error events go on to the listeners the host sets.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivafen.gimme.fan.R;

public class VideoPlayer extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    Animation animation;
    ProgressBar loadingBar;
    Context context;
    VideoView videoView;
    SeekBar seekBar;
    TextView endTimeText, playTimeText;
    Button playPauseButton,bgVideoButton;
    Button extendButton;
    View.OnClickListener extendClickListener;
    LinearLayout controlLayout;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    private String path;
    /**
     * The resume point in milliseconds, which is used whenever videoStatus is not 1.
     */
    int savedPosition;
    /**
     * Holds videoStatus from the start of a drag, because pause overwrites it with 2.
     */
    int statusBeforeSeek;
    boolean seekTracking = false;
    int videoStatus = 0; // 0:stop, 1:playing, 2:pause
    /**
     * Drawn as the seek bar's secondary progress in updateProgress. It is package-visible, so
     * other classes in this package can set it.
     */
    int secondaryProgress = 0;

    /**
     * Field initializers such as clickListener, handler and the runnables at the end of the class
     * run before this body, so initViews can already attach them.
     */
    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The layout editor gets an empty frame. Every other method relies on the children that
        // initViews creates.
        if (!isInEditMode()) {
            initViews();
        }
    }

    private String formatTime(int duration) {
        // Splits milliseconds into whole minutes and seconds: 125400 ms gives 2 and 5, and the
        // resource format string then lays them out.
        int min = (duration / 1000) / 60;
        int sec = (duration / 1000) % 60;

        String formatedTime = String.format(context.getResources().getString(R.string.voice_recorder_time_format), min, sec);

        return formatedTime;
    }

    private void initViews() {
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutinflater.inflate(R.layout.video_player, this, true);

        videoView = ((VideoView) view.findViewById(R.id.videoView));
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setBackgroundColor(Color.TRANSPARENT);

        seekBar = ((SeekBar) view.findViewById(R.id.seekbar));
        seekBar.setOnSeekBarChangeListener(this);

        playPauseButton = ((Button) view.findViewById(R.id.play_pause));
        playPauseButton.setOnClickListener(clickListener);
        playPauseButton.setSelected(false);

        extendButton = ((Button) view.findViewById(R.id.extend));
        extendButton.setOnClickListener(clickListener);

        // These lookups search this view, which already holds the inflated children, so they find
        // the same views as view.findViewById.
        bgVideoButton = (Button) findViewById(R.id.bg_video);
        bgVideoButton.setOnClickListener(clickListener);

        controlLayout = (LinearLayout) findViewById(R.id.controll);
        playTimeText = (TextView) findViewById(R.id.play_time);
        endTimeText = (TextView) findViewById(R.id.end_time);

        // Controls start INVISIBLE, which keeps their space in the layout.
        hideControls();
    }

    final void showControls() {
        controlLayout.setVisibility(View.VISIBLE);
    }

    final void hideControls() {
        controlLayout.setVisibility(View.INVISIBLE);
    }

    final boolean isControlsShown() {
        // isShown is also false when an ancestor view is hidden.
        return controlLayout.isShown();
    }

    public void play() {
        videoView.requestFocus();
        videoView.start();
        videoStatus = 1;
        hideControls();
    }

    /**
     * Prepares the address set and plays it once prepared.
     */
    public void prepare() {
        play();
    }

    public void seekTo(int position) {
        // Storing the position means a later resume continues from this point.
        savedPosition = position;
        videoView.seekTo(savedPosition);
        seekBar.setProgress(position);
    }

    public void stop() {
        videoView.stopPlayback();
        videoStatus = 0;
        // Only the progress updates stop here; a pending controlsHider still runs.
        handler.removeCallbacks(progressUpdater);
    }

    public void pause() {
        // A reported position of 0 keeps the previous savedPosition, such as one set by seekTo or
        // setCurrentPosition before playback.
        if(videoView.getCurrentPosition()!=0){
            savedPosition = videoView.getCurrentPosition();;
        }

        videoView.pause();
        // If setSelected cannot be called, the play-only background stands in for the selected
        // look.
        try {
            playPauseButton.setSelected(true);
        } catch (NoSuchMethodError e) {
            playPauseButton.setBackgroundResource(R.drawable.selector_btn_video_player_play_only);
        }
        videoStatus = 2;

        // A pending auto-hide is cancelled so that the controls stay visible while paused.
        handler.removeCallbacks(controlsHider);
        showControls();
    }

    public void resume() {
        // Playback continues from savedPosition, which pause and seek-bar drags keep current.
        videoView.seekTo(savedPosition);
        videoView.start();

        try {
            playPauseButton.setSelected(false);
        } catch (NoSuchMethodError e) {
            playPauseButton.setBackgroundResource(R.drawable.selector_btn_video_player_pause_only);
        }

        videoStatus = 1;

        handler.removeCallbacks(controlsHider);
        // The controls hide 2.5 s after resuming. Any earlier pending hide is dropped first, so
        // the delay starts over.
        handler.postDelayed(controlsHider, 2500);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void updateProgress() {
        if (videoView != null) {
            int position = videoView.getCurrentPosition();
            seekBar.setProgress(position);
            seekBar.setSecondaryProgress(secondaryProgress);
            seekBar.setMax(videoView.getDuration());
            playTimeText.setText(formatTime(position));
            // Reposts progressUpdater with no delay, and stop removes it.
            handler.post(progressUpdater);
        }
    }

    /******************************************************
     * getters
     ******************************************************/
    public int getCurrentPosition() {
        // While playing, this reads the live position; otherwise it returns the stored resume
        // point.
        return getVideoStatus() == 1 ? videoView.getCurrentPosition() : savedPosition;
    }

    public String getPath() {
        return path;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    /******************************************************
     * callbacks
     ******************************************************/
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("VideoPlayer", "onError what:" + what + ", extra:" + extra);

        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The labels are filled once the duration is known, with the elapsed time starting at 0:00
        // in the resource format.
        playTimeText.setText(formatTime(0));
        endTimeText.setText(formatTime(mp.getDuration()));

        handler.post(progressUpdater);

        // The info listener is attached to the MediaPlayer that this callback supplies.
        mp.setOnInfoListener(new VideoBufferingListener(this));

        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags seek. setProgress calls from updateProgress and seekTo arrive with fromUser
        // false, so they cause no seek loop.
        if (fromUser) {
            seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekTracking = true;
        statusBeforeSeek = videoStatus;
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekTracking = false;
        // pause set videoStatus to 2, so the saved value is restored here. Playback resumes only
        // if the state was 1, and otherwise the controls stay shown.
        videoStatus = statusBeforeSeek;

        if (videoStatus == 1) {
            resume();
        }
    }


    /******************************************************
     * setters
     ******************************************************/
    public void setCurrentPosition(int position) {
        savedPosition = position;
    }

    /******************************************************
     * setListeners
     ******************************************************/
    public void setExtendOnClickListener(View.OnClickListener extendClickListener) {
        this.extendClickListener = extendClickListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }


    public void setVideoContent(String path) {
        // The path string is handed to setVideoPath, while setVideoContentUri parses it as a Uri
        // first. Both keep the string for getPath.
        videoView.setVideoPath(path);
        this.path = path;
    }

    public void setVideoContentUri(String path) {
        videoView.setVideoURI(Uri.parse(path));
        this.path = path;
    }    public void setVideoLoading(ProgressBar uiElement) {
        this.loadingBar = uiElement;
    }

    public void setVideoPlayerInList(boolean isInList) {
        // Inside a list the extend button is removed from the layout.
        if (isInList) {
            extendButton.setVisibility(View.GONE);
        } else {
            extendButton.setVisibility(View.VISIBLE);
        }
    }

    /******************************************************
     * click Listener for all items
     ******************************************************/
    View.OnClickListener clickListener = new VideoControlsClickListener(this);

    /******************************************************
     * handler for updator
     ******************************************************/
    Handler handler = new Handler();

    /******************************************************
     * updator
     ******************************************************/
    Runnable progressUpdater = new VideoPlayerUpdateRunnable(this);

    /******************************************************
     * hides the controls
     ******************************************************/
    Runnable controlsHider = new VideoControllerHideRunnable(this);
}
