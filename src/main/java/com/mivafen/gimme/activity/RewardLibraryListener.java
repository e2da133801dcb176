/*
 * Opens MyBoxActivity on tab 1, with a sub-tab chosen from the reward's category, and then closes
 * the reward popup.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class RewardLibraryListener implements View.OnClickListener {
	final RewardHandler owner;

	RewardLibraryListener(RewardHandler rewardHandler) {
		owner = rewardHandler;
	}

	@Override
	public void onClick(View v) {
		// Category 1 maps to sub-tab 1 and category 2 to sub-tab 2; any other category falls back
		// to sub-tab 0.
		int pageid = 0;
		if (owner.activity.rewardDetail.getCategory() == 1) {
			pageid = 1;
		} else if (owner.activity.rewardDetail.getCategory() == 2) {
			pageid = 2;
		}

		Intent intent = new Intent(owner.activity.rewardDialogContext, MyBoxActivity.class);
		intent.putExtra("INTETN_TAB_INFO", 1);
		intent.putExtra("INTETN_SUB_TAB_INFO", pageid);

		owner.activity.startActivity(intent);
		owner.activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		owner.activity.finish();
	}
}
