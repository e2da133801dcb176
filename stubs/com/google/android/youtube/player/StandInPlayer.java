/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
 * served here: a player that shows nothing and reports load, play and state changes to the
 * app's listeners at once.
 */
package com.google.android.youtube.player;

/** The player the stand-in view and fragment hand out. */
public class StandInPlayer implements YouTubePlayer {

    private PlayerStateChangeListener stateListener;
    private OnFullscreenListener fullscreenListener;
    private int fullscreenFlags;
    private boolean fullscreen;
    private boolean released;

    @Override
    public void loadVideo(String videoId) {
        checkNotReleased();
        if (stateListener != null) {
            stateListener.onLoading();
            if (videoId == null || videoId.isEmpty()) {
                stateListener.onError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            stateListener.onLoaded(videoId);
            stateListener.onVideoStarted();
        }
    }

    @Override
    public void pause() {
        checkNotReleased();
    }

    /** The stand-in has no video stream, so a video lasts nothing. */
    @Override
    public int getDurationMillis() {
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
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
