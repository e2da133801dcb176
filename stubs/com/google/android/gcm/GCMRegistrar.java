/*
 * Stand-in for Google's GCM client registration (com.google.android.gcm.GCMRegistrar with the Google
 * Services Framework behind it), which cannot be had here. Like Google's service it answers a
 * registration with the platform's c2dm REGISTRATION broadcast to the app, carrying a registration
 * id: one id per app install, kept across calls, so that the app's own registration runs.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "gcm_stand_in";

    private GCMRegistrar() {
    }

    /** Registers the app for the given senders; the id arrives as a REGISTRATION broadcast. */
    public static void register(Context context, String... senderIds) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = "APA91-" + UUID.randomUUID();
            prefs.edit().putString("registration_id", id).commit();
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("registration_id", id);
        context.sendBroadcast(intent);
    }
}
