/*
 * Background thread that builds parameters for load type 2 with buildTranslateParams or type 117
 * with buildMessageParams. For any other type the parameters stay null. The result goes to the
 * activity's apiClient.request.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class FanMessageDetailLoadThread extends Thread {
	
	final FanMessageDetailActivity activity;
	private final int type;

	FanMessageDetailLoadThread(FanMessageDetailActivity activity,
                               int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		ArrayList params = null;

		switch (type) {
			case 2:
				params = activity.buildTranslateParams();
				break;

			case 117:
				params = activity.buildMessageParams();
				break;

			default:
				break;
		}

		this.activity.apiClient.request(type, params);
	}

}
