/*
 * Stand-in for the Twitter sign-in page, which cannot be had here. Nobody signs in to Twitter
 * here: the page closes at once as a cancelled sign-in and stores no token, so the callers'
 * not-signed-in path runs.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.os.Bundle;

public class TwitterLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
