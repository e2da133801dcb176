/*
 * Hosts the game section as a tab bar whose three visible tabs embed GameRecommendActivity,
 * GamePopularityActivity and GameNewActivity through a LocalActivityManager. onCreate sets the
 * layout, creates a ServerClient with this activity as its listener, starts the manager, builds
 * the title bar and tabs, and posts message 2 to GameMainHandler. Server replies arrive in
 * onResponse, which hands game data to GameCache or banner data to BannerManager and posts
 * numbered messages to the handler. The static instance lets sendStepMessage post to the live
 * activity.
 */
package com.mivafen.gimme.activity;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomTabHost;
import com.mivafen.gimme.model.BannerManager;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends CrashReportActivity implements
		View.OnClickListener, ResponseListener {

	/**
	 * This is set in onCreate and cleared in onDestroy, so sendStepMessage reaches the most
	 * recently created instance while it is alive.
	 */
	private static GameMainActivity instance;

	Context context;

	ServerClient presenter;

	// Tab
	@SuppressWarnings("deprecation")
	private LocalActivityManager activityManager;
	CustomTabHost tabHost;

	// Views
	private ImageButton backButton;
	private ProgressDialog progressDialog;

	// Handler
	private Handler handler = new GameMainHandler(this);

	private void initTitleBar() {
		backButton = (ImageButton) findViewById(R.id.title_left_button);
		backButton.setOnClickListener(this);

		setupTabs();
	}

	/**
	 * Posts message 4 with currentItem in arg1, the same message onResponse posts with arg1 of 1
	 * after a banner reply; with no live instance the call does nothing.
	 */
	public static void sendStepMessage(int currentItem) {
		if (instance != null) {
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = currentItem;
			instance.handler.sendMessage(msg);
		}
	}

	/**
	 * Shows a non-cancelable progress dialog only if none is showing, and prints and ignores any
	 * failure.
	 */
	void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.please_wait), true,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void addTab(View label, Intent intent, String tag) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(label);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * setup is handed the manager, so dispatchCreate must already have run. Tab 0 is the hidden
	 * TAB_EMPTY tab, so selecting it first leaves no visible tab selected at start.
	 */
	private void setupTabs() {

		tabHost = (CustomTabHost) findViewById(R.id.tabhost);
		tabHost.setup(activityManager);
		tabHost.setOnTabChangedListener(new GameMainTabChangeListener(this));
		tabHost.setTabHostListener(new GameMainDismissListener(this));

		addTabs();

		tabHost.setCurrentTab(0);

		for (int i = 0; i < tabHost.getChildCount(); ++i) {
			TabWidget t = tabHost.getTabWidget();
			View view = t.getChildAt(i);
			view.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Each call starts a new GameMainLoadThread given the previous tab index.
	 */
	final void startImageLoad(int previousTab) {
		Thread thread = new GameMainLoadThread(this, previousTab);
		thread.start();
	}

	/**
	 * All indicators are inflated from game_tab_widget, and the first tab exists only as a hidden
	 * placeholder. Weight 1 on children 1 to 3 makes the three visible indicators share the bar
	 * width equally.
	 */
	private void addTabs() {
		addTab(getLayoutInflater().inflate(R.layout.game_tab_widget, null),
				new Intent(context, EmptyActivity.class), "TAB_EMPTY");
		tabHost.getTabWidget().getChildAt(0)
				.setVisibility(View.GONE);
		View tabView1 = getLayoutInflater().inflate(R.layout.game_tab_widget,
				null);
		((TextView) tabView1.findViewById(R.id.tab_title))
				.setText(R.string.shop_recommend_recommend);
		addTab(tabView1, new Intent(context, GameRecommendActivity.class),
				"TAB_RECOMMEND");

		View tabView2 = getLayoutInflater().inflate(R.layout.game_tab_widget,
				null);
		((TextView) tabView2.findViewById(R.id.tab_title))
				.setText(R.string.game_popularity);
		addTab(tabView2, new Intent(context, GamePopularityActivity.class),
				"TAB_POPULARITY");

		View tabView3 = getLayoutInflater().inflate(R.layout.game_tab_widget,
				null);
		((TextView) tabView3.findViewById(R.id.tab_title))
				.setText(R.string.game_new);
		addTab(tabView3, new Intent(context, GameNewActivity.class),
				"TAB_NEW");

		((LinearLayout.LayoutParams) tabHost.getTabWidget()
				.getChildAt(1).getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams) tabHost.getTabWidget()
				.getChildAt(2).getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(3)
				.getLayoutParams()).weight = 1;
	}

	/**
	 * The field is cleared only after dismiss succeeds.
	 */
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds two request parameters in order: the stored auth token under "authToken" and the
	 * fixed value "fan" under "type".
	 */
	final ArrayList<RequestParam> buildRequestParams() {
		ArrayList<RequestParam> list = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		list.add(param);
		param = new RequestParam();
		param.name = "type";
		param.value = "fan";
		list.add(param);
		return list;
	}

	/**
	 * Handles two request kinds, 150 and 103. For 150, message 98 is posted first and message 3
	 * after every outcome; result 1 with code "SUCCESS" hands the "data" array to GameCache, 2
	 * posts message 99, and 11 or 21 mark the auth token invalid with the invalid or expired
	 * reason and broadcast ACTION_INVALID_AUTH_TOKEN. A JSON parse failure is printed and still
	 * ends with message 3.
	 */
	@Override
	public void onResponse(int method, int result, Object response) {
		if (method == 150) {

			handler.sendEmptyMessage(98);

			if (result == 1) {
				try {
					JSONObject jsonObject = new JSONObject((String) response);
					String code = jsonObject.optString("code");
					final JSONArray jsonData = jsonObject.optJSONArray("data");

					if ("SUCCESS".equals(code)) {
						GameCache.getInstance().loadGames(context, jsonData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			} else if (result == 11) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (result == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}

			handler.sendEmptyMessage(3);
		} else if (method == 103) {
			if (result == 1) {
				try {
					JSONObject jsonObject = new JSONObject((String) response);
					String code = jsonObject.optString("code");
					if ("SUCCESS".equals(code)) {
						JSONArray jsonData = jsonObject
								.optJSONArray("gameImage");
						BannerManager.getInstance().load(context, jsonData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			}

			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left,
				R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Routes the title bar's back button through onBackPressed so it gets the same slide
			// animation.
			this.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;

		setContentView(R.layout.activity_game_main);

		presenter = new ServerClient(context, this);

		// The manager must be created and receive dispatchCreate before initTitleBar, because
		// setupTabs gives it to the tab host that starts the tab activities.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);

		initTitleBar();

		handler.sendEmptyMessage(2);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		// Pause, resume and destroy are forwarded to the embedded tab activities, with isFinishing
		// telling them whether this is a final teardown.
		activityManager.dispatchPause(this.isFinishing());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// The static reference is cleared only if it still points here, so a newer instance keeps
		// it.
		if (instance == this) {
			instance = null;
		}
		activityManager.dispatchDestroy(this.isFinishing());
		super.onDestroy();
	}

}
