/*
 * Opens settings with request code 1 so the main activity can receive its result, and slides the
 * screen in from the left.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class SettingClickListener implements View.OnClickListener {
	final MainActivity	activity;

	SettingClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity.context, SettingActivity.class), 1);
		// Overriding the transition right after the launch applies it to that start.
		activity.overridePendingTransition(R.anim.viewflipper_slide_in_left,
				R.anim.viewflipper_slide_out_left);
	}
}
