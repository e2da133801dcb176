/*
 * Lists the enabled games from GameCache sorted with GameRankComparator, and is shown as the
 * popularity sub-tab of GamePopularityActivity. onCreate registers a reward-reload receiver, sets
 * the shared two-tab list layout, fills gameList through loadGames and then attaches the adapter
 * in initViews. Reload broadcasts become message 2 on GameListPopularityHandler, and one progress
 * dialog is managed through showProgress and hideProgress.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedRewardListListener;

import java.util.ArrayList;
import java.util.Collections;

public class GameListPopularityActivity extends CrashReportActivity implements
		ReloadedRewardListListener {

	Context context;

	private GimmeBroadcastReceiver receiver;

	private ProgressDialog progressDialog;

	// Views
	TextView emptyView;
	private ListView listView;

	// Adapter
	GameListPopularityAdapter adapter;

	// Data
	ArrayList<Game> gameList = new ArrayList<Game>();

	// Handler
	Handler handler = new GameListPopularityHandler(this);

	/**
	 * Appends rather than replaces, so it relies on gameList being empty; onCreate is its only
	 * caller here. The sort reorders gameList in place.
	 */
	private void loadGames() {
		gameList.addAll(GameCache.getInstance().getEnabledGames(true));
		Collections.sort(gameList, new GameRankComparator());
	}

	/**
	 * Shows a dialog only when none is showing, so repeated calls do not stack; it is
	 * indeterminate and not cancelable, and a failure to show is printed and ignored.
	 */
	final void showProgress(Context context) {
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

	/**
	 * Needs the layout set first; the list container is pushed down by the dip41 dimension.
	 */
	private void initViews() {
		((ViewGroup.MarginLayoutParams) findViewById(R.id.layout_list).getLayoutParams()).topMargin = getResources()
				.getDimensionPixelSize(R.dimen.dip41);

		emptyView = (TextView) findViewById(R.id.empty_list);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new GameListPopularityAdapter(this, context,
				com.android.volley.a.ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);
	}

	/**
	 * The field is cleared only after a successful dismiss, so a failed dismiss keeps the
	 * reference for a later call.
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

	@Override
	public void onReloadedRewardList() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left,
				R.anim.viewflipper_slide_out_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		receiver = new GimmeBroadcastReceiver(context);
		receiver.setReloadedRewardListListener(this);
		receiver.registerReceiver(receiver,
				GimmeBroadcastReceiver.ACTION_RELOADED_REWARD_LIST);

		// The layout comes first so initViews can find its views, and gameList is filled before
		// the adapter is created and attached.
		setContentView(R.layout.activity_two_tab_list);
		loadGames();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		receiver.unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
