/*
 * Hosts two tabs, gifts and received items, each running an embedded activity through a
 * LocalActivityManager. onCreate creates and dispatches the manager before the TabHost is set up
 * with it, and the resume, pause and destroy callbacks forward the lifecycle to it. Intent extras
 * choose the starting tab, and the sub-tab value is passed on to the item tab. onActivityResult
 * sends results to whichever embedded activity is on the current tab. A static reference holds the
 * live instance.
 */
package com.mivafen.gimme.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;

public class MyBoxActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points to this instance, so a
	 * newer instance is not cleared by an older one being destroyed.
	 */
	private static MyBoxActivity instance;
	
	private Context context;
	private ServerClient requester;

	private FrameLayout mainLayout;
	private TabHost tabHost;
	private LocalActivityManager activityManager;
	private Button backButton;

	private int initialTab = 0;
	private int initialSubTab = 0;
	
	private Handler handler = new MyBoxHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		instance = this;
		context = this;
		initialTab = getIntent().getIntExtra("INTETN_TAB_INFO", 0);
		initialSubTab = getIntent().getIntExtra("INTETN_SUB_TAB_INFO", 0);

		setContentView(R.layout.my_box_activity);
		
		// The manager must exist and receive dispatchCreate before setupTabs calls tabHost.setup
		// with it.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		
		requester = new ServerClient(context, this);
		
		initViews();

		setupTabs();

		handler.sendEmptyMessage(1);
	}

	private void initViews() {
		mainLayout = (FrameLayout) findViewById(R.id.layoutMain);
		backButton = (Button) findViewById(R.id.back);
		
		backButton.setOnClickListener(this);
	}

	private void addTab(View inflatedView, Intent intent, String tabName) {

		TabHost.TabSpec spec = tabHost.newTabSpec(tabName);

		spec.setIndicator(inflatedView);

		spec.setContent(intent);

		tabHost.addTab(spec);
	}

	private void setupTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(activityManager);
		tabHost.setOnTabChangedListener(new MyBoxTabChangeListener(this));

		createTabs();

		// initialTab comes from the "INTETN_TAB_INFO" extra, where 0 is the gift tab and 1 is the
		// item tab, following the order in createTabs.
		tabHost.setCurrentTab(initialTab);

		for (int i = 0; i < tabHost.getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
		}
	}

	private void createTabs() {

		View tabView = null;
		Intent intent = null;

		// 01. 선물상자
		tabView = this.getLayoutInflater().inflate(R.layout.my_purchase_tab_widget_gift, null);

		intent = new Intent(context, MyBoxGiftActivity.class);
		addTab(tabView, intent, "MY_BOX_GIFT");

		// 02. 수령완료 아이템
		tabView = this.getLayoutInflater().inflate(R.layout.my_purchase_tab_widget_item, null);

		intent = new Intent(context, MyBoxItemActivity.class);
		// Only the item tab receives the sub-tab index, under the same extra key it was read from.
		intent.putExtra("INTETN_SUB_TAB_INFO", initialSubTab);

		addTab(tabView, intent, "MY_BOX_ITEM");
	}

	@Override
	public void onResponse(int reqCode, int result, Object obj) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The tag strings must match those given to addTab in createTabs, or the result is
		// dropped.
		if (tabHost.getCurrentTabTag().equals("MY_BOX_GIFT")) {
			MyBoxGiftActivity activity = (MyBoxGiftActivity) activityManager.getActivity(tabHost.getCurrentTabTag());
			if (activity != null) {
				activity.handleActivityResult(requestCode, resultCode, data);
			}
		} else if (tabHost.getCurrentTabTag().equals("MY_BOX_ITEM")) {
			MyBoxItemActivity activity = (MyBoxItemActivity) activityManager.getActivity(tabHost.getCurrentTabTag());
			if (activity != null) {
				activity.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	protected void onResume() {
		super.onResume();

		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// isFinishing tells the embedded activities whether this pause is part of finishing.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onDestroy() {
		// Embedded activities are destroyed before this host's super.onDestroy runs.
		activityManager.dispatchDestroy(isFinishing());
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		}
	}
}
