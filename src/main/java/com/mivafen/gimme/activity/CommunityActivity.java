/*
 * Hosts a two-tab screen whose tabs run child activities (favorites and all) through a
 * LocalActivityManager. onCreate stores this activity in a static field, registers a broadcast
 * receiver for tab switching, forwards its lifecycle to the manager, loads read times and then
 * builds the tabs. The static helpers reach that stored instance to post handler messages, select
 * a tab or forward activity results, and they do nothing while no instance exists. onResponse
 * parses server JSON for requests 104 and 106, stores the data when its code is SUCCESS, and
 * signals the handler or broadcasts an invalid-token action.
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
import android.widget.TabHost;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.ReadTimeStore;
import com.mivafen.gimme.model.RoomManager;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.SwitchTabListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityActivity extends CrashReportActivity implements ResponseListener, SwitchTabListener {
	// Last created instance, used by the static helpers below.
	private static CommunityActivity instance = null;
	/**
	 * Must be created and given dispatchCreate before initTabs, because tabHost.setup takes it to
	 * host the intent-based tab content.
	 */
	private LocalActivityManager localActivityManager;
	private GimmeBroadcastReceiver sessionHelper;
	private TabHost tabHost;
	private ProgressDialog progressDialog;

	Context context;
	ServerClient networkManager;
	View communityTab;

	/**
	 * Receives messages with what 6, 97, 98 and 99 from this class, where arg1 carries the tab
	 * index for 97 and 98.
	 */
	Handler handler = new CommunityHandler(this);

	/**
	 * The field is cleared only after a successful dismiss, so a dismiss that throws leaves the
	 * reference in place.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
		if (instance != null) {
			instance.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * A new dialog is shown only when none is held or the held one is hidden, so repeated calls do
	 * not stack dialogs; it is indeterminate and not cancelable.
	 */
	void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addTab(View indicator, Intent intent, String tag) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	private void initViews() {
		communityTab = findViewById(R.id.community_tab);
		initTabs();
	}

	/**
	 * Queues message 97 with the tab index instead of acting inline.
	 */
	public static void notifyTabUpdate(int index) {
		if (instance != null) {
			Message message = new Message();
			message.what = 97;
			message.arg1 = index;
			instance.handler.sendMessage(message);
		}
	}

	private void initTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(localActivityManager);
		tabHost.setOnTabChangedListener(new CommunityTabChangeListener(this));
		addTabs();

		// Without any rooms, start on the "all" tab.
		if (RoomManager.getInstance().getRooms().size() == 0) {
			// Index 1 is TAB_ALL because addTabs adds the favorite tab first, at index 0.
			tabHost.setCurrentTab(1);
		}

		// Makes tab indicators focusable in touch mode, with the loop bound taken from the
		// TabHost's own child count.
		for (int i = 0; i < tabHost.getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
		}
	}

	public static void notifyTabReload(int index) {
		if (instance != null) {
			Message message = new Message();
			message.what = 98;
			message.arg1 = index;
			instance.handler.sendMessage(message);
		}
	}

	private void addTabs() {
		// Each tab inflates its own indicator view from the same layout, because one view cannot
		// be the indicator of two tabs.
		View communityTabView = getLayoutInflater().inflate(R.layout.boardlist_tab_widget_layout, null);
		TextView communityTabText = (TextView) communityTabView.findViewById(R.id.tab_menu);
		communityTabText.setText(getResources().getText(R.string.board_list_tab_favorite_fan));
		// The tag strings must match those compared in onActivityResult, which routes results by
		// the current tab tag.
		addTab(communityTabView, new Intent(context, CommunityFavoriteActivity.class), "TAB_FAVORITE");

		communityTabView = getLayoutInflater().inflate(R.layout.boardlist_tab_widget_layout, null);
		communityTabText = (TextView) communityTabView.findViewById(R.id.tab_menu);
		communityTabText.setText(getResources().getText(R.string.common_all));

		addTab(communityTabView, new Intent(context, CommunityAllActivity.class), "TAB_ALL");
	}

	/**
	 * Returns a one-element list holding the authToken read from TokenStorage.
	 */
	final ArrayList<RequestParam> buildRequestParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);
		return params;
	}

	public static void selectTab(int id) {
		if (instance != null) {
			instance.setCurrentTab(id);
		}
	}

	/**
	 * Starts a new loader thread on every call, so calls made in quick succession load
	 * concurrently.
	 */
	final void requestData(int type) {
		CommunityDataLoaderThread loaderThread = new CommunityDataLoaderThread(this, type);
		loaderThread.start();
	}

	public void setCurrentTab(int id) {
		tabHost.setCurrentTab(id);
	}

	@Override
	public void onResponse(int requestId, int result, Object obj) {
		// Message 6 is sent first whatever the result; result 1 parses the body and result 2 sends
		// message 99.
		if (requestId == 104) {
			handler.sendEmptyMessage(6);
			if (result == 1) {
				try {
					JSONObject jsonObject = new JSONObject((String) obj);
					final String code = jsonObject.optString("code");
					// optJSONArray returns null when the key is missing, and the repository
					// receives that null as is.
					final JSONArray array = jsonObject.optJSONArray("celebrity");

					// Any code other than SUCCESS is ignored without notice.
					if ("SUCCESS".equals(code)) {
						CelebrityRepository.getInstance().loadProfiles(context, array);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			}
		} else if (requestId == 106) {
			handler.sendEmptyMessage(6);
			if (result == 1) {
				try {
					JSONObject jsonObject = new JSONObject((String) obj);
					final String code = jsonObject.optString("code");
					final JSONArray data = jsonObject.optJSONArray("data");

					if ("SUCCESS".equals(code)) {
						CodeManager.getInstance().load(context, data);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			} else if (result == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (result == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onSwitchTab(int index) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 301 is dropped; others go to whichever child activity backs the current tab, and
		// a tag matching neither is dropped too.
		switch (requestCode) {
			case 301:
				break;

			default:
				if (tabHost.getCurrentTabTag().equals("TAB_FAVORITE")) {
					CommunityFavoriteActivity.forwardActivityResult(requestCode, resultCode, data);
				} else if (tabHost.getCurrentTabTag().equals("TAB_ALL")) {
					CommunityAllActivity.dispatchActivityResult(requestCode, resultCode, data);
				}

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so the static helpers can reach this activity as soon as it
		// exists.
		instance = this;
		context = this;

		networkManager = new ServerClient(context, this);

		setContentView(R.layout.activity_board);

		sessionHelper = new GimmeBroadcastReceiver(context);
		sessionHelper.registerReceiver(sessionHelper, GimmeBroadcastReceiver.ACTION_SWITCH_TAB);
		sessionHelper.setSwitchTabListener(this);
		localActivityManager = new LocalActivityManager(this, false);
		// Must run before initViews, which passes the manager to tabHost.setup.
		localActivityManager.dispatchCreate(savedInstanceState);
		// Loaded before initViews creates the tabs and their child activities.
		ReadTimeStore.getInstance().load(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		sessionHelper.unregisterReceiver(sessionHelper);
		localActivityManager.dispatchDestroy(isFinishing());
		// Cleared only if the field still points here, so a newer instance is not unset when an
		// older one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes isFinishing so the child activities pause consistently with this host.
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}
}
