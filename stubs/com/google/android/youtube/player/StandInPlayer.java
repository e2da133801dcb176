/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
 * served here: a player that shows nothing and reports load, cue, play and state changes to the
 * app's listeners at once.
 */
package com.google.android.youtube.player;

/** The player the stand-in view and fragment hand out. Its state can be read by tests. */
public class StandInPlayer implements YouTubePlayer {

    private PlayerStateChangeListener stateListener;
    private OnFullscreenListener fullscreenListener;
    private int fullscreenFlags;
    private boolean fullscreen;
    private boolean playing;
    private boolean released;
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void loadVideo(String videoId) {
        cueVideo(videoId);
        play();
    }

    @Override
    public void cueVideo(String videoId) {
        checkNotReleased();
        this.videoId = videoId;
        playing = false;
        if (stateListener != null) {
            stateListener.onLoading();
            if (videoId == null || videoId.isEmpty()) {
                stateListener.onError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            stateListener.onLoaded(videoId);
        }
    }

    @Override
    public void play() {
        checkNotReleased();
        if (videoId == null || videoId.isEmpty() || playing) {
            return;
        }
        playing = true;
        if (stateListener != null) {
            stateListener.onVideoStarted();
        }
    }

    @Override
    public void pause() {
        checkNotReleased();
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** The stand-in has no video stream, so a video lasts nothing. */
    @Override
    public int getDurationMillis() {
        return 0;
    }

    @Override
    public int getCurrentTimeMillis() {
        return 0;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        checkNotReleased();
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    @Override
    public int getFullscreenControlFlags() {
        return fullscreenFlags;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        fullscreenFlags = flags;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
