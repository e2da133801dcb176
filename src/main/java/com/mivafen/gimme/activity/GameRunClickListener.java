package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Runs the installed game of a message's link through its launcher activity.
 */
class GameRunClickListener implements View.OnClickListener {

	final CelebrityMessageDetailActivity activity;
	final MessageBoxCelebrityAdapter adapter;
	private final ComponentName component;

	GameRunClickListener(CelebrityMessageDetailActivity activity, ComponentName component) {
		this.activity = activity;
		this.adapter = null;
		this.component = component;
	}

	GameRunClickListener(MessageBoxCelebrityAdapter adapter, ComponentName component) {
		this.activity = null;
		this.adapter = adapter;
		this.component = component;
	}

	@Override
	public void onClick(View v) {
		Context context = activity != null ? activity.context : adapter.activity.context;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(component);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
