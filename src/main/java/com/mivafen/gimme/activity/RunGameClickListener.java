package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

/**
 * Runs the installed game of a YouTube message's link through its launcher activity.
 */
class RunGameClickListener implements View.OnClickListener {

	final CelebrityMessageDetailYoutubeActivity activity;
	private final ComponentName component;

	RunGameClickListener(CelebrityMessageDetailYoutubeActivity activity, ComponentName component) {
		this.activity = activity;
		this.component = component;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(component);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.context.startActivity(intent);
	}
}
