/*
 * Opens CommunityNewActivity with CLEAR_TOP and SINGLE_TOP, so an instance already in the task is
 * brought forward rather than duplicated, and then applies the slide-in-right transition.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class NewBoardClickListener implements View.OnClickListener {
	final CommunityAllActivity communityAllActivity;

	NewBoardClickListener(CommunityAllActivity activity) {
		communityAllActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(communityAllActivity.context, CommunityNewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		communityAllActivity.startActivity(intent);
		((Activity) communityAllActivity.context).overridePendingTransition(R.anim.viewflipper_slide_in_right,
			R.anim.viewflipper_slide_out_right);
	}
}
