/*
 * Builds the request parameters for one startup load type, then sends the request from this
 * background thread instead of the caller's.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class SplashLoadThread extends Thread {
    final SplashActivity activity;
    private final int loadType;

	SplashLoadThread(SplashActivity activity, int loadType) {
        this.activity = activity;
		this.loadType = loadType;
	}

	public void run() {
		ArrayList params = null;
		// Types 150 and 202 share the auth-token parameters. Any type not listed here sends null
		// params.
		switch(this.loadType) {
			case 1:       				params = this.activity.buildRegistrationParams();
				                                  				break;
			case 102:		 					params = this.activity.buildTokenParams();
									  				  						break;
			case 106:        				params = this.activity.buildSessionTokenParams();
				                                  				break;
			case 131: 						params = this.activity.buildAuthParams();
																	break;
			case 150: 			params = this.activity.buildAuthTokenParams();
																			break;
		 	case 202: 						params = this.activity.buildAuthTokenParams();
									  				  						break;
		}
		activity.requestManager.request(loadType, params);
	}
}
