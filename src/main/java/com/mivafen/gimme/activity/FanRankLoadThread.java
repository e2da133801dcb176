package com.mivafen.gimme.activity;

import java.util.ArrayList;

class FanRankLoadThread extends Thread {
	
	final FanRankActivity activity;
	private final int type;

	FanRankLoadThread(FanRankActivity activity, int type) {
		super();
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		// Types 114 and 131 build params; any other type reaches request with null. Runs off the
		// UI thread.
		ArrayList params = null;

		switch (type) {
			case 114:
				params = this.activity.buildCelebrityParams();
				break;

			case 131:
				params = this.activity.buildAuthParams();
				break;

			default:
				break;
		}

		activity.requestSender.request(this.type, params);
	}

}
