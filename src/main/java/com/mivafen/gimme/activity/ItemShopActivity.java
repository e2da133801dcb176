/*
 * Hosts the item shop as a TabHost whose tab contents are child activities run by a
 * LocalActivityManager. This activity forwards its create, pause, resume and destroy callbacks to
 * that manager. Loading runs on ItemShopLoadThread, and ServerClient reports back through
 * onResponse: a successful command 170 fills ShopCatalog and posts message 3, while auth failures
 * mark the token invalid and broadcast ACTION_INVALID_AUTH_TOKEN. Purchase-complete broadcasts
 * either finish the shop or post message 1, depending on an intent flag that is also exposed
 * through the static isFinishAfterPurchaseComplete.
 */
package com.mivafen.gimme.activity;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemShopActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener, PurchaseCompleteListener {
	/**
	 * Set to the most recently created shop in onCreate and read by isFinishAfterPurchaseComplete.
	 */
	private static ItemShopActivity instance = null;

	Context context;
	ServerClient serverClient;
	TabHost tabHost;
	private GimmeBroadcastReceiver broadcastReceiver;
	private ProgressDialog progressDialog;
	private LocalActivityManager activityManager;
	private LinearLayout mainLayout;
	private ImageButton myPurchaseButton;
	private Button backButton;
	private CelebrityProfile celebrityInfo;
	private Handler handler = new ItemShopHandler(ItemShopActivity.this);
	private boolean isComposeMessage = false;
	/**
	 * Defaults to 1 when the intent has no theme_index extra.
	 */
	int themeIndex = 1;
	private boolean finishAfterPurchase = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		context = this;
		serverClient = new ServerClient(context, this);
		setContentView(R.layout.activity_itemshop);
		AppUtil.addActivity(ItemShopActivity.this);

		isComposeMessage = getIntent().getBooleanExtra("is_compose_message", false);
		celebrityInfo = (CelebrityProfile) getIntent().getSerializableExtra("celebrity_info");
		themeIndex = getIntent().getIntExtra("theme_index", 1);
		finishAfterPurchase = getIntent().getBooleanExtra("finish_after_purchase_complete", false);
		
		// dispatchCreate runs here, before initTabs hands this manager to tabHost.setup. The false
		// argument means the manager does not limit itself to one resumed activity.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);

		broadcastReceiver = new GimmeBroadcastReceiver(context);
		broadcastReceiver.setPurchaseCompleteListener(this);
		broadcastReceiver.registerReceiver(broadcastReceiver, GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);

		initViews();

		initTabs();

		// Both messages go to the same queue, so the handler receives 97 before 2.
		handler.sendEmptyMessage(97);

		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastReceiver.unregisterReceiver(broadcastReceiver);
		// Passes on whether this activity is finishing, so the embedded tab activities are torn
		// down the same way.
		activityManager.dispatchDestroy(isFinishing());
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	final void loadItems(int tabArg) {
		// Starts a new load thread on each call, passing the tab argument through.
		new ItemShopLoadThread(ItemShopActivity.this, tabArg).start();
	}
	
	private void addTab(View indicator, Intent content, String tag) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(indicator);
		spec.setContent(content);
		tabHost.addTab(spec);
	}
	
	public static boolean isFinishAfterPurchaseComplete() {
		// Returns false until a shop has been created; otherwise it reports the flag of the latest
		// one.
		return instance == null ? false : instance.finishAfterPurchase;
	}
	
	private void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.layoutMain);

		myPurchaseButton = (ImageButton) findViewById(R.id.my_purchase);
		// In compose-message mode the button is invisible but still holds its layout space, and it
		// gets no click listener.
		if (isComposeMessage) {
			myPurchaseButton.setVisibility(View.INVISIBLE);
		} else {
			myPurchaseButton.setOnClickListener(this);
		}
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
	}

	private void initTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(activityManager);
		tabHost.setOnTabChangedListener(new ItemShopTabListener(ItemShopActivity.this));
		createTabs();
		// Tab 0 is the hidden empty tab, so the shop opens with none of the visible tabs selected.
		tabHost.setCurrentTab(0);

		for (int i = 0; i < (tabHost.getChildCount()); i++) {
			tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
		}
	}

	/**
	 * Adds six tabs in a fixed order, so the indexes matter. Index 0 is an empty placeholder that
	 * is hidden at once, 1 to 4 are the recommend, letter, stamp and deco text tabs, and 5 is the
	 * search icon tab. The weights set below give each text tab 1 and the search tab about two
	 * thirds of that width.
	 */
	private void createTabs() {
		View emptyTab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		addTab(emptyTab, new Intent(context, EmptyActivity.class), "ITEMSHOP_EMPTY");
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);

		View recommendTab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		((TextView) recommendTab.findViewById(R.id.title)).setText(R.string.shop_recommend_recommend);
		addTab(recommendTab, new Intent(context, ItemShopRecommendActivity.class), "ITEMSHOP_RECOMMEND");
		
		View letterTab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		((TextView) letterTab.findViewById(R.id.title)).setText(R.string.compose_message_menu_letter);
		addTab(letterTab, new Intent(context, ItemShopLetterActivity.class), "ITEMSHOP_LETTER");
		
		View stampTab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		((TextView) stampTab.findViewById(R.id.title)).setText(R.string.compose_message_menu_stamp);
		addTab(stampTab, new Intent(context, ItemShopStampActivity.class), "ITEMSHOP_STAMP");
		
		View decoTab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		((TextView) decoTab.findViewById(R.id.title)).setText(R.string.deco);
		addTab(decoTab, new Intent(context, ItemShopDecoActivity.class), "ITEMSHOP_DECO");
		
		View searchTab = getLayoutInflater().inflate(R.layout.shop_tab_widget_search, null);
		((ImageView) searchTab.findViewById(R.id.tab_search_icon)).setBackgroundResource(R.drawable.selector_tab_itemshop_widget_search_bg);
		addTab(searchTab, new Intent(context, ItemShopSearchActivity.class), "ITEMSHOP_SEARCH");
		
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(1).getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(2).getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(3).getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(4).getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(5).getLayoutParams()).weight = 0.6753247f;
	}
	
	final void showProgress() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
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
	
	/**
	 * Returns a one-entry parameter list carrying the stored auth token under the name authToken.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);
		return params;
	}
	
	@Override
	public void onResponse(int command, int resultCode, Object response) {
		switch (command) {
		case 170: {
			// Posted for every result of command 170, before the result code is checked.
			handler.sendEmptyMessage(98);
			if (resultCode == 1) {
				try {
					// Only a code of SUCCESS loads the catalog and posts message 3. Parse errors
					// are printed, and nothing more is posted.
					JSONObject jsonResponse = new JSONObject((String)response);
					String code = jsonResponse.optString("code");
					if ("SUCCESS".equals(code)) {
						ShopCatalog.getInstance().load(context, jsonResponse);
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ne) {
					ne.printStackTrace();				
				}
			} else if (resultCode == 11) {
				// Codes 11 and 21 differ only in the reason stored; both broadcast the same
				// invalid-token action.
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (resultCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else {
				// Any other result code posts message 99.
				handler.sendEmptyMessage(99);
			}
		}
		
		default:
			break;
		}
	}
	
	@Override
	public void onPurchaseComplete(String productCode, String purchaseId) {
		// The flag comes from finish_after_purchase_complete in onCreate: true closes the shop,
		// while false posts message 1 and keeps it open.
		if (finishAfterPurchase) {
			finish();
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		if (v == myPurchaseButton) {
			Intent intent = new Intent(context, MyBoxActivity.class);
			// Opens MyBoxActivity with tab extra 1 under this exact key.
			intent.putExtra("INTETN_TAB_INFO", 1);
			startActivity(intent);
			// Slides in from the right, the counterpart of the left slide used when going back.
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == backButton) {
			// Goes through onBackPressed, so the back button gets the same closing animation as
			// the system back key.
			onBackPressed();
		}
	}
}
