/*
 * Builds the "more" screen: a fixed grid of menu slots and a horizontal strip of recommended apps
 * fetched from the server. onCreate registers for the reward-list-reloaded broadcast and posts 20
 * to the handler. Request 168's reply is parsed into banners that replace recommendedApps, and
 * then handler message 1 is posted. renderApps rebuilds the strip from that list, and the reward
 * broadcast calls it again so the reward badges stay current. Back shows an exit confirmation
 * instead of leaving.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.Banner2;
import com.mivafen.gimme.model.Reward;
import com.mivafen.gimme.model.SlotList;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedRewardListListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends CrashReportActivity implements
		AdapterView.OnItemClickListener, ResponseListener, ReloadedRewardListListener {

	Context context;
	ServerClient requester;
	
	private GimmeBroadcastReceiver receiver;

	private ProgressDialog progressDialog;
	private ExpandableHeightGridView themeGrid;
	private MoreGridAdapter themeAdapter;
	
	/**
	 * Menu slots for the grid, filled in initViews; the item shop slot is included only when its
	 * static flag is "on".
	 */
	SlotList menuItems;

	private HorizontalScrollView thirdPartyScroll;
	private LinearLayout thirdPartyLayout;
	
	/**
	 * Replaced as a whole on each successful 168 reply, and read by renderApps.
	 */
	private ArrayList<Banner2> recommendedApps = new ArrayList<Banner2>();
	
	private Handler handler = new MoreActivityHandler(this);
	
	private View.OnClickListener appClickListener = new MoreRewardClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		requester = new ServerClient(context, this);

		// 브로드캐스트 설정
		receiver = new GimmeBroadcastReceiver(context);
		receiver.setReloadedRewardListListener(this);
		// The listener is attached before registration, so a broadcast received right after
		// registering already has a target.
		receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_RELOADED_REWARD_LIST);
		
		setContentView(R.layout.activity_more);

		initViews();
		
		handler.sendEmptyMessage(20);
	}
	
	private void initViews() {
		
		menuItems = new SlotList();
		menuItems.addSlot(1, R.drawable.ic_more_game, R.string.gimme_star_game, true, true);
		menuItems.addSlot(2, R.drawable.ic_more_gift, R.string.shop_main_tab_widget_gift, true, true);
		// TextUtils.equals is null-safe, so a missing static value counts as not "on" and slot 3
		// is left out.
		if (TextUtils.equals(AppUtil.getStaticInfo(context, "pref_static_itemshop_open"), "on")) {
			menuItems.addSlot(3, R.drawable.ic_more_item, R.string.item_shop, true, true);
		}
		menuItems.addSlot(4, R.drawable.ic_more_coin, R.string.gold_shop, true, true);
	
		themeGrid = (ExpandableHeightGridView) findViewById(R.id.theme_grid);
		themeGrid.setExpanded(true);
		themeAdapter = new MoreGridAdapter(this);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		
		thirdPartyScroll = (HorizontalScrollView)findViewById(R.id.third_party_scroll);
		thirdPartyLayout = (LinearLayout)findViewById(R.id.third_party_layout);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {

	}

	void fetchRecommendations(int cmd) {
		new MoreDataLoaderThread(this, cmd).start();
	}
	
	void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null,
						context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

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

	final void renderApps() {
		if (recommendedApps.isEmpty()) {
			thirdPartyScroll.setVisibility(View.GONE);
		} else {
			thirdPartyScroll.setVisibility(View.VISIBLE);
			// Old rows are removed first so that repeated renders, such as on reward reloads, do
			// not stack duplicate rows.
			thirdPartyLayout.removeAllViews();
			
			for (int i = 0; i < recommendedApps.size(); i++) {
				Banner2 banner = recommendedApps.get(i);
				View row = getLayoutInflater().inflate(R.layout.inflate_recommand_app, null);

				// The banner is kept as the row's tag so the shared click listener can tell which
				// app was tapped.
				row.setTag(banner);
				row.setOnClickListener(appClickListener);
				
				ImageView image = (ImageView)row.findViewById(R.id.app_image);
				if (!TextUtils.isEmpty(banner.getIconImage())) {
					// 0 is passed for both the default and the error image, so no placeholder
					// resource is shown.
					com.android.volley.a.ImageLoaderHolder.getImageLoader().get(banner.getIconImage(), ImageLoader.getImageListener(image, 0, 0));
				}
				
				TextView name = (TextView)row.findViewById(R.id.app_name);
				if (!TextUtils.isEmpty(banner.getLocalizedName(context))) {
					name.setText(recommendedApps.get(i).getLocalizedName(context));
					name.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the row's space when there is no name.
					name.setVisibility(View.INVISIBLE);
				}
				
				// A launcher component for the package means the app is installed: the name gets a
				// darker color and the download marker is hidden.
				if (AppUtil.findLauncherComponent(context, banner.getPackageNameAndroid()) != null) {
					name.setTextColor(Color.parseColor("#333333"));
					row.findViewById(R.id.app_download).setVisibility(View.GONE);
				}
				Reward reward = AppInstallManager.getInstance().findByPackage(banner.getPackageNameAndroid());
				// The reward badge is shown only when a reward is known for the package and
				// isPermitted() is false.
				if (reward != null && !reward.isPermitted()) {
					row.findViewById(R.id.app_reward).setVisibility(View.VISIBLE);
				} else {
					row.findViewById(R.id.app_reward).setVisibility(View.GONE);
				}
				
				thirdPartyLayout.addView(row);
			}
		}
	}
	
	final ArrayList<RequestParam> buildListParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();

		RequestParam token = new RequestParam();
		token.name = "authToken";
		token.value = TokenStorage.readAuthToken(context);
		params.add(token);
		
		// Fixed values "fan" and "android" go with the auth token and the SIM country.
		RequestParam type = new RequestParam();
		type.name = "type";
		type.value = "fan";
		params.add(type);
		
		RequestParam country = new RequestParam();
		country.name = "country";
		country.value = AppUtil.getSimCountry(context);
		params.add(country);
		
		RequestParam platform = new RequestParam();
		platform.name = "platform";
		platform.value = "android";
		params.add(platform);

		return params;
	}

	@Override
	public void onResponse(int reqCode, int result, Object obj) {
		if (reqCode == 168) {
			// Posted before the result is checked, so it runs for every 168 reply.
			handler.sendEmptyMessage(98);
	
			if (result == 1) {
				try {
					JSONObject root = new JSONObject((String) obj);
					String code = root.optString("code");
					JSONArray list = root.optJSONArray("data");
	
					if ("SUCCESS".equals(code)) {
						ArrayList<Banner2> banners = new ArrayList<Banner2>();
						for (int i = 0; i < list.length(); i++) {
							Banner2 banner = new Banner2();
							banner.load(list.optJSONObject(i));
							banners.add(banner);
						}
						// The list is cleared only after every entry has parsed, so a JSON error
						// leaves the previous apps in place.
						recommendedApps.clear();
						recommendedApps.addAll(banners);
						
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Result 2 posts 99; 11 and 21 invalidate the token with their reason and
				// broadcast; any other failure code is ignored.
				if (result == 2) {
					handler.sendEmptyMessage(99);
				} else if (result == 11) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
					
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else if (result == 21) {
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
					
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				}
			}
		}
	}
	
	@Override
	public void onReloadedRewardList() {
		renderApps();
	}

	@Override
	public void onBackPressed() {
		// The dialog cannot be dismissed by back or outside touch, and super.onBackPressed is
		// never called, so leaving only happens through the OK listener.
		CustomPopupDialog dialog = new CustomPopupDialog(context);
		dialog.setMessage(R.string.exit_app);
		dialog.setCancelable(false);
		dialog.setCancelButton(android.R.string.cancel, null);
		dialog.setOkButton(android.R.string.ok, new MoreShareClickListener(this));
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered after super.onDestroy, the reverse order from the message box screen.
		receiver.unregisterReceiver(receiver);
	}
}
