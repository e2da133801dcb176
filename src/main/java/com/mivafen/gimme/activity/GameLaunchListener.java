package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Runs an installed game through its launcher activity, from the celebrity feed, the timeline,
 * the game detail screen or a message's link.
 */
class GameLaunchListener implements View.OnClickListener {

	private final Context context;
	private final ComponentName component;

	GameLaunchListener(CelebrityDetailAdapter adapter, ComponentName component) {
		this(adapter.activity.context, component);
	}

	GameLaunchListener(TimelineAdapter adapter, ComponentName component) {
		this(adapter.activity.context, component);
	}

	GameLaunchListener(MessageBoxCelebrityAdapter adapter, ComponentName component) {
		this(adapter.activity.context, component);
	}

	GameLaunchListener(Context context, ComponentName component) {
		this.context = context;
		this.component = component;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(component);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
