/*
 * Opens the fan ranking screen for the celebrity shown in the detail activity, passing that
 * celebrity on as the "celebrity_info" extra.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class CelebrityFanRankClickListener implements View.OnClickListener {
    final CelebrityDetailActivity activity;

    CelebrityFanRankClickListener(CelebrityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
		this.activity.startActivity(new Intent(this.activity.context, FanRankActivity.class).putExtra("celebrity_info", this.activity.celebrity));
		// Must follow startActivity so the slide-right enter and exit animations apply to this
		// transition.
		this.activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}
}
