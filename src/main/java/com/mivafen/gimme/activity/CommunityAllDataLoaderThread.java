/*
 * Worker thread that builds arguments for list request 201 or room request 213 and sends them
 * through the activity's apiClient; any other code is sent with null arguments.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class CommunityAllDataLoaderThread extends Thread {
	final CommunityAllActivity communityAllActivity;
	private final int listType;

	CommunityAllDataLoaderThread(CommunityAllActivity activity, int type) {
		communityAllActivity = activity;
		listType = type;
	}

	@Override
	public void run() {
		ArrayList result = null;
		switch (listType) {
			case 201:
				result = communityAllActivity.buildListArgs();
				break;
			case 213:
				// Room arguments use the activity's status as it stands when the thread runs.
				result = communityAllActivity.buildRoomArgs(communityAllActivity.status);
				break;
			default:
				break;
		}

		communityAllActivity.apiClient.request(listType, result);
	}
}
