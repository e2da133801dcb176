/*
 * Background thread that builds parameters for its request code and calls apiClient.request; only
 * 128 uses buildRequestParams, and any other code sends a null list.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ProfileLoadThread extends Thread
{

	ProfileLoadThread(ProfilePopupActivity profilepopupactivity, int i) {
		activity = profilepopupactivity;
		requestCode = i;
	}
	
	public void run() {
		ArrayList arraylist = null;
		switch (requestCode) {
		case 128:
			arraylist = activity.buildRequestParams();
			break;
		}
		activity.apiClient.request(requestCode, arraylist);
	}

	final ProfilePopupActivity activity;
	private final int requestCode;
}
