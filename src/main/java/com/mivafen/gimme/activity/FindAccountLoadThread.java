package com.mivafen.gimme.activity;

import java.util.ArrayList;

/**
 * Builds params for task 123, 124 or 125 off the UI thread; any other type sends null to
 * requestSender.request.
 */
class FindAccountLoadThread extends Thread {
	
	final FindAccountActivity activity;
	private final int type;

	FindAccountLoadThread(FindAccountActivity activity, int type) {
		super();
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ArrayList params = null;

		switch (type) {
			case 123:
				params = this.activity.buildEmailParams();
				break;

			case 124:
				params = this.activity.buildMobileParams();
				break;

			case 125:
				params = this.activity.buildUserIdParams();
				break;

			default:
				break;
		}

		this.activity.requestSender.request(this.type, params);
	}

}
