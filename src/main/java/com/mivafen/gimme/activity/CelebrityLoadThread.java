/*
 * Background thread that picks request parameters from the activity according to its load type. It
 * hands the type and the parameters to the activity's API client, so the request runs off the UI
 * thread.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class CelebrityLoadThread extends Thread {
	final MessageBoxCelebrityActivity	activity;
	private final int					loadType;

	CelebrityLoadThread(MessageBoxCelebrityActivity owner, int loadType) {
		this.activity = owner;
		this.loadType = loadType;
	}

	public void run() {
		ArrayList params = null;
		// Types 137 and 174 share the fan parameters. Any other type, such as 104 from the
		// handler's code 2, leaves params null and still issues the request.
		switch (loadType) {
			case 137:
			case 174: {
				params = activity.buildFanParams();
				break;
			}
			case 110: {
				params = activity.buildCelebrityParams();
				break;
			}
			case 117: {
				params = activity.buildMessageParams();
				break;
			}
			default:
		}
		activity.apiClient.request(loadType, params);
	}
}
