/*
 * Starts ComposeCelebrityShopActivity with the detail screen's celebrity as the "celebrity_info"
 * extra, then slides it in from the right; the activity's context and celebrity are read at click
 * time, not when the listener is built.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

/**
 * The star shop button of the celebrity detail header: opens the celebrity's shop.
 */
class ComposeShopClickListener implements View.OnClickListener {
	final CelebrityDetailActivity activity;

	ComposeShopClickListener(CelebrityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ComposeCelebrityShopActivity.class);
		intent.putExtra("celebrity_info", activity.celebrity);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}
}
