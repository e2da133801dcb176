/*
 * Stand-in for the Facebook SDK 3 (com.facebook), which is not served here: app event logging,
 * which sends nothing here.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    public static void deactivateApp(Context context) {
    }
}
