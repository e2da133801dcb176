/*
 * Worker thread that builds request parameters for code 106 only and passes them to the activity's
 * networkManager; any other code is requested with null parameters.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class CommunityDataLoaderThread extends Thread {
	final CommunityActivity communityActivity;
	private final int listType;

	CommunityDataLoaderThread(CommunityActivity activity, int type) {
		communityActivity = activity;
		listType = type;
	}

	@Override
	public void run() {
		ArrayList result = null;
		switch (listType) {
			case 106:
				result = communityActivity.buildRequestParams();
				break;
			default:
				break;
		}

		communityActivity.networkManager.request(listType, result);
	}
}
