/*
 * Stand-in for the part of the app's Twitter client that reaches Twitter, which cannot be had
 * here. Nobody is signed in to Twitter here, so a status update is refused the way Twitter refuses
 * a request without valid credentials (error 215, bad authentication data).
 */
package com.mivafen.gimme.social;

public class TwitterClient {
    private TwitterCallback callback;

    public void setCallback(TwitterCallback callback) {
        this.callback = callback;
    }

    /** Answers on a worker thread, as a network call would. */
    public void updateStatus(String token, String tokenSecret, final String status) {
        new Thread() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(new TwitterResult(215));
                }
            }
        }.start();
    }
}
