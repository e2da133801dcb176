/*
 * Hosts a second tab bar that switches between GameListPopularityActivity and
 * GameListSalesActivity through its own LocalActivityManager, and is itself the TAB_POPULARITY
 * content of GameMainActivity. onCreate sets the layout, creates the manager and passes it
 * dispatchCreate, then builds the tabs; pause, resume and destroy are forwarded to the embedded
 * list activities. A hidden placeholder takes tab 0, and the popularity list at tab 1 is selected
 * at start.
 */
package com.mivafen.gimme.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomTabHost;
import com.mivafen.gimme.fan.R;

@SuppressWarnings("deprecation")
public class GamePopularityActivity extends CrashReportActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still refers to this instance.
	 */
	private static GamePopularityActivity instance;

	private Context context;

	// Tab bar
	private LocalActivityManager activityManager;
	CustomTabHost tabHost;

	// Handler
	private Handler handler = new GamePopularityHandler(this);

	private void init() {
		setupTabs();
	}

	private void addTab(View label, Intent intent, String tag) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(label);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * setup needs the manager created in onCreate. Selecting tab 1 opens the popularity list first
	 * instead of the hidden placeholder at tab 0.
	 */
	private void setupTabs() {

		tabHost = (CustomTabHost) findViewById(R.id.tabhost);
		tabHost.setup(activityManager);
		tabHost.setOnTabChangedListener(new GamePopularityTabChangeListener(
				this));
		tabHost.setTabHostListener(new GamePopularityDismissListener(this));

		addTabs();

		tabHost.setCurrentTab(1);

		for (int i = 0; i < tabHost.getChildCount(); ++i) {
			TabWidget t = tabHost.getTabWidget();
			View view = t.getChildAt(i);
			view.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Only the popularity indicator makes its tab_line view visible. Children 1 and 2 get weight
	 * 1, so the two visible indicators split the width equally.
	 */
	private void addTabs() {

		addTab(getLayoutInflater().inflate(R.layout.game_sub_tab_widget, null),
				new Intent(context, EmptyActivity.class), "TAB_EMPTY");
		tabHost.getTabWidget().getChildAt(0)
				.setVisibility(View.GONE);

		View tabView1 = getLayoutInflater().inflate(
				R.layout.game_sub_tab_widget, null);
		tabView1.findViewById(R.id.tab_line).setVisibility(View.VISIBLE);
		((TextView) tabView1.findViewById(R.id.tab_title))
				.setText(R.string.game_order_popularity);
		addTab(tabView1, new Intent(context, GameListPopularityActivity.class),
				"TAB_POPULARITY");

		View tabView2 = getLayoutInflater().inflate(
				R.layout.game_sub_tab_widget, null);
		((TextView) tabView2.findViewById(R.id.tab_title))
				.setText(R.string.game_order_sales);
		addTab(tabView2, new Intent(context, GameListSalesActivity.class),
				"TAB_SALES");

		((LinearLayout.LayoutParams) tabHost.getTabWidget()
				.getChildAt(1).getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(2)
				.getLayoutParams()).weight = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;

		setContentView(R.layout.activity_game_popularity);

		// Created and given dispatchCreate before init, so the tab host can start the list
		// activities.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);

		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards lifecycle changes to the embedded list activities; isFinishing tells them
		// whether this is a final teardown.
		activityManager.dispatchPause(this.isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onDestroy() {
		// Leaves the static reference alone if a newer instance already replaced it.
		if (instance == this) {
			instance = null;
		}
		activityManager.dispatchDestroy(this.isFinishing());
		super.onDestroy();
	}

}
