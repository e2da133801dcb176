/*
 * Runs one account request off the UI thread: for type 131 it first collects auth parameters from
 * the activity, then passes the type and parameters to the activity's request sender.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class AccountInfoLoadThread extends Thread {
	final AccountInfoActivity activity;
	private final int type;

	AccountInfoLoadThread(AccountInfoActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ArrayList params = null;
		switch (type) {
		// Only type 131 builds parameters; every other type is sent with null params.
		case 131:
			params = activity.buildAuthParams();
			break;
		}
		activity.requestSender.sendRequest(type, params);
	}
}
