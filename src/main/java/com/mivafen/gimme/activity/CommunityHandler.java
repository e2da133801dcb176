/*
 * Handles UI messages for the community screen. These cover showing and hiding progress and a data
 * check that requests celebrity profiles (104) and codes (106) only when the matching cache is
 * empty. They also slide the tab bar with scroll deltas and show a network-failure popup. Codes
 * without a case are ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.fan.R;

class CommunityHandler extends Handler {
	final CommunityActivity communityActivity;

	CommunityHandler(CommunityActivity activity) {
		communityActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		float yHeader;
		float yTab;
		switch (msg.what) {
			case 5:
				communityActivity.showProgress(communityActivity.context);
				break;
			case 6:
				communityActivity.dismissProgress();
				break;
			// check data
			case 4:
				// celebrity data
				if (CelebrityRepository.getInstance().getProfiles(false).size() == 0) {
					// Progress is queued before each request, so when both caches are empty it is
					// queued twice.
					communityActivity.handler.sendEmptyMessage(5);
					communityActivity.requestData(104);
				}

				// code data
				if (CodeManager.getInstance().getCodes().size() == 0) {
					communityActivity.handler.sendEmptyMessage(5);
					communityActivity.requestData(106);
				}
				break;
			case 97:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					yHeader = communityActivity.getResources().getDimensionPixelSize(R.dimen.dip91)
						+ communityActivity.getResources().getDimensionPixelSize(R.dimen.dip40);
					// The tab moves up by arg1, and a step whose new Y would reach or pass -(dip91
					// + dip40) is skipped rather than clamped.
					yTab = communityActivity.communityTab.getY() - msg.arg1;
					if (yTab > -yHeader) {
						communityActivity.communityTab.setY(yTab);
					}
				}
				break;
			case 98:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					yHeader = communityActivity.getResources().getDimensionPixelSize(R.dimen.dip91);
					// Moving down is clamped at dip91: if dip91 is 91 px, a tab at 80 moving by 20
					// would reach 100 and stops at 91.
					yTab = communityActivity.communityTab.getY() + msg.arg1;
					if (yTab > yHeader) {
						yTab = yHeader;
					}
					communityActivity.communityTab.setY(yTab);
				}
				break;
			case 99:
				CustomPopupDialog dialog = new CustomPopupDialog(communityActivity.context);
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
		}
	}
}
