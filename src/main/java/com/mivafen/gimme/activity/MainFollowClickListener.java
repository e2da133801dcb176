/*
 * Click handler that exits the app through AppUtil.exitApp with the main activity's context.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class MainFollowClickListener implements View.OnClickListener {
	final MainActivity	activity;

	MainFollowClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppUtil.exitApp(activity.context);
	}
}
