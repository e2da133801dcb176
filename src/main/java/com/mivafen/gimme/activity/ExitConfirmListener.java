/*
 * Click handler that closes the app through AppUtil.exitApp, using the community list activity's
 * context.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class ExitConfirmListener implements View.OnClickListener {
	final CommunityAllActivity communityAllActivity;

	ExitConfirmListener(CommunityAllActivity activity) {
		communityAllActivity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtil.exitApp(communityAllActivity.context);
	}
}
