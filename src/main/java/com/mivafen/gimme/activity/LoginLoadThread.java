/*
 * Background thread that builds login request parameters for its load type (119 id, 120 password,
 * 131 auth token) and passes them to the activity's API request object. Any other type sends null
 * parameters.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class LoginLoadThread extends Thread {
	final LoginActivity		activity;
	private final int	loadType;

	LoginLoadThread(LoginActivity owner, int loadType) {
		this.activity = owner;
		this.loadType = loadType;
	}

	public void run() {
		ArrayList params = null;
		switch (this.loadType) {
			case 119: {
				params = activity.buildIdParams();

				break;
			}
			case 120: {
				params = activity.buildPasswordParams();
				break;
			}
			case 131: {
				params = activity.buildAuthTokenParams();
				break;
			}
			default:
		}
		activity.apiRequest.request(this.loadType, params);
	}
}
