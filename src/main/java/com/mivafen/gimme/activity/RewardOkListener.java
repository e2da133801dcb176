/*
 * Ends the reward flow by finishing the popup activity; RewardHandler attaches it to the
 * completion dialog's confirm button.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class RewardOkListener implements View.OnClickListener {
	final RewardHandler owner;

	RewardOkListener(RewardHandler rewardHandler) {
		owner = rewardHandler;
	}

	@Override
	public void onClick(View v) {
		owner.activity.finish();
	}

}
