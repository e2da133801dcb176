package com.mivafen.gimme.social;

/**
 * Receives the outcome of a TwitterClient call, on the client's worker thread.
 */
public interface TwitterCallback {
    void onResult(TwitterResult result);
}
