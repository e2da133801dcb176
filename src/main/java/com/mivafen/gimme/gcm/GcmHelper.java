package com.mivafen.gimme.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Asks Google for this device's push registration id. The id comes back to GCMReceiver as the
 * c2dm REGISTRATION broadcast; GCMReceiver saves it and sends ACTION_REGISTER_GCM, on which the
 * screens register it with the push server (command 1).
 */
public class GcmHelper {

	// The push server's sender id (project number), set for the app's own GCM project.
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static void register(Context context) {
		GCMRegistrar.register(context, SENDER_ID);
	}
}
