/*
 * Runs one registration request off the UI thread, choosing the parameter builder by request type
 * and passing the result to the activity's network client.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class RegistRequestThread extends Thread {
	final RegistActivity activity;
	private final int type;

	RegistRequestThread(RegistActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ArrayList params = null;

		switch (type) {
		case 122:
			params = activity.buildRegisterParams();
			break;

		case 123:
			params = activity.buildEmailParams();
			break;

		case 131:
			params = activity.buildAuthParams();
			break;
		}

		// A type other than 122, 123 or 131 is sent with null params.
		activity.netClient.request(type, params);
	}
}
