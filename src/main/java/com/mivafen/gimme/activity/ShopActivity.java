/*
 * Runs the shop screen. A TabHost hosts one child activity per tab through a LocalActivityManager,
 * and the title bar opens a country picker that starts parked above the screen. The static
 * instance lets tab activities read the selected country name, the compose-message flag and the
 * celebrity profile from the launching intent, and lets them close the whole shop with a gift
 * result. onCreate must build the LocalActivityManager before initTabs, because tabHost.setup
 * needs it. The lifecycle callbacks forward pause, resume and destroy to that manager. Title
 * clicks and purchase-complete broadcasts become numbered messages for ShopHandler.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CountryManager;
import com.mivafen.gimme.model.LocalizedItem;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;

import java.util.ArrayList;

public class ShopActivity extends CrashReportActivity implements View.OnClickListener, PurchaseCompleteListener {
	/**
	 * Assigned in onCreate to the most recently created shop; every static accessor below returns
	 * a neutral value while it is null.
	 */
	private static ShopActivity instance = null;
	public static String getSelectedCountryName() {
		// Returns an empty string when no shop exists; otherwise it looks up the CountryManager
		// entry at selectedCountry, which starts at 0, the first country.
		if(instance == null) return ""; else return CountryManager.getInstance().getAt(instance.selectedCountry).getName();
	}

	/**
	 * Does nothing without a live shop. Otherwise it stores the three arguments in a result intent
	 * under the keys below, sets RESULT_OK and finishes, so the activity that started the shop
	 * receives them.
	 */
	public static void finishWithGift(int gift_method, String message, ShopProduct shop_product) {
		if(instance != null) {
			Intent result = new Intent();
			result.putExtra("giftbox_item_count", gift_method);
			result.putExtra("giftbox_item_visible_type", message);
			result.putExtra("purchase_gift_goods_info", shop_product);
			instance.setResult(Activity.RESULT_OK, result);
			instance.finish();
		}
	}
	Context context;
	private GimmeBroadcastReceiver eventHub;
	private TabHost		tabHost;
	private LocalActivityManager activityManager;
	private FrameLayout mainLayout;
	private ImageButton myPurchaseButton;
	private Button 		backButton;
	private View 		titleLayout;
	TextView			titleCountry;
	ImageView 			titleCountryDropdown;
	View				filterBg;
	ImageView			filterBlurBg;
	FrameLayout 		countryLayout;
	private ListView	countryListView;
	ShopCountryAdapter	countryAdapter;
	/**
	 * Index into CountryManager's list, used both for the title text and the initial list
	 * selection.
	 */
	int					selectedCountry = 0;
	private void initMainViews() {
		mainLayout = (FrameLayout)findViewById(R.id.layoutMain);
		
		myPurchaseButton = (ImageButton)findViewById(R.id.my_purchase);
		// In compose-message mode the purchase button is hidden but keeps its layout space
		// (INVISIBLE, not GONE) and gets no click listener, so it cannot open MyBoxActivity.
		if(isComposeMessage) {
			myPurchaseButton.setVisibility(View.INVISIBLE);
		} else {
			myPurchaseButton.setOnClickListener(this);
		}
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleLayout = (View)findViewById(R.id.title_layout);
		titleLayout.setOnClickListener(this);
		titleCountry = (TextView)findViewById(R.id.title_country);
		titleCountryDropdown = (ImageView)findViewById(R.id.title_country_dropdown);
		
		filterBg = (View)findViewById(R.id.filter_bg);
		filterBg.setOnClickListener(this);
		filterBlurBg = (ImageView)findViewById(R.id.filter_blur_bg);

		countryLayout = (FrameLayout)findViewById(R.id.shop_country_layout);
		countryListView = (ListView)findViewById(R.id.shop_country_listview);

		countryAdapter = new ShopCountryAdapter(this);
		countryListView.setAdapter(countryAdapter);
		countryListView.setSelection(selectedCountry);
		// Requires CountryManager to be populated already, which onCreate does just before calling
		// this method.
		titleCountry.setText("· " + CountryManager.getInstance().getAt(selectedCountry).getName());

		// View.setY exists only from Honeycomb on, so older devices drop the country panel from
		// the layout entirely.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			countryLayout.setVisibility(View.GONE);
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Moves the panel up by one full screen height so it sits off-screen until moved back.
			// For example, on a 1920-pixel-tall display it sits at y = -1920.
			countryLayout.setY(-metrics.heightPixels);
		}
	}
	private void initTabs() {
		tabHost = (TabHost)findViewById(R.id.tabhost);
		// Intent-backed tab content only works after setup receives a LocalActivityManager;
		// without it addTab would fail.
		tabHost.setup(activityManager);
		tabHost.setOnTabChangedListener(new ShopTabChangeListener(this));
		// Shop Category Tabs 
		addTabs();
		// Default tab
		tabHost.setCurrentTab(1);
		for (int i = 0; i < tabHost.getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setFocusableInTouchMode(true);
		}
	}
	/**
	 * The order of addTab calls fixes the indices: 0 empty, 1 recommend, 2 theme, 3 brand, 4
	 * search. setCurrentTab(1) and the weights at the end depend on that order. The weights 1, 1,
	 * 1, 0.6 make the search tab 0.6/3.6, one sixth of the tab width.
	 */
	private void addTabs() {
		// empty activity, its tab is hidden
		addTab(getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null), 
				new Intent(context, EmptyActivity.class), 
				"SHOP_EMPTY");
		// The placeholder tab stays selectable in code but can never be tapped.
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
		// 추천
		View tab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		((TextView)tab.findViewById(R.id.title)).setText(R.string.shop_recommend_recommend);
		addTab(tab, 
			new Intent(context, ShopRecommendActivity.class), 
			"SHOP_RECOMMEND");
		// 테마
		tab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		((TextView)tab.findViewById(R.id.title)).setText(R.string.shop_recommend_theme);
		addTab(tab, 
			new Intent(context, ShopThemeActivity.class), 
			"SHOP_THEME");
		// 브랜드
		tab = getLayoutInflater().inflate(R.layout.shop_tab_widget_text, null);
		((TextView)tab.findViewById(R.id.title)).setText(R.string.shop_recommend_brand);
		addTab(tab, 
				new Intent(context, ShopBrandActivity.class), 
				"SHOP_BRAND");
		// 검색
		addTab(getLayoutInflater().inflate(R.layout.shop_tab_widget_search, null), 
				new Intent(context, ShopSearchActivity.class), 
				"SHOP_SEARCH");	
		// set small width to the search tab
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(1).getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(2).getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(3).getLayoutParams()).weight = 1.0f;
		((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(4).getLayoutParams()).weight = 0.6f;
	}
	private void addTab(View icon, Intent intent, String tagName) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tagName);
		spec.setIndicator(icon);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
	public ArrayList<LocalizedItem> 
						countries = new ArrayList<LocalizedItem>();
	public int pendingTab = 0;
	public int lastSelectedTab = 0;
	public void setCurrentTab(int index) {
		tabHost.setCurrentTab(index);
	}
	private boolean isComposeMessage = false;
	public static boolean isComposeMessageMode() {
		if(instance == null) return false; else return instance.isComposeMessage;
	}
	
	private CelebrityProfile celebrityInfo = null;
	public static CelebrityProfile getCelebrityInfo() {
		if(instance == null) return null; else return instance.celebrityInfo;
	}
	Handler handler = new ShopHandler(this);
	/**
	 * Builds the drawing cache only to learn the layout's size. It then redraws mainLayout into a
	 * new ARGB bitmap and drops the top marginTop rows. For example, a 1080x1920 layout with
	 * marginTop 150 yields 1080x1770. marginTop must be from 0 to height-1, or createBitmap throws
	 * IllegalArgumentException.
	 */
	public Bitmap captureScreenshot(int marginTop) {
		mainLayout.buildDrawingCache();
		Bitmap srcBmp = mainLayout.getDrawingCache();
		Bitmap destBmp = Bitmap.createBitmap (srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBmp);
        mainLayout.draw(canvas);
        Bitmap cropped = Bitmap.createBitmap(destBmp, 0, marginTop, destBmp.getWidth(), destBmp.getHeight()-marginTop, null, true);
        return cropped;
	}
	@Override public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override public void onClick(View view) {
		if (view == myPurchaseButton) {
			startActivity(new Intent(context, MyBoxActivity.class));
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if(view == backButton) {
			onBackPressed();
		} else if(view == titleLayout) {
			// The dropdown arrow's selected state chooses the message: 3 when selected, 2
			// otherwise. ShopHandler acts on it.
			handler.sendEmptyMessage(titleCountryDropdown.isSelected() ? 3 : 2);
		}
	}
	/**
	 * Order matters. instance is set first so static accessors work while tabs are created. The
	 * intent extras are read before initMainViews checks isComposeMessage. The country list is
	 * populated before initMainViews reads it.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;
        setContentView(R.layout.activity_shop);
        AppUtil.addActivity(this);
        isComposeMessage = (getIntent().getBooleanExtra("is_compose_message", false));
        celebrityInfo = (CelebrityProfile)getIntent().getSerializableExtra("celebrity_info");
        // initialize
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		// broadcast receiver
		eventHub = new GimmeBroadcastReceiver(context);
		eventHub.setPurchaseCompleteListener(this);
		eventHub.registerReceiver(eventHub, GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
		// populate country info.
		CountryManager.getInstance().populate();
		// main components
		initMainViews();
		// tab views
		initTabs();
    }
	@Override public void onDestroy() {
		super.onDestroy();
		eventHub.unregisterReceiver(eventHub);
		// Passes whether the activity is finishing, so the hosted tab activities are destroyed
		// along with the shop.
		activityManager.dispatchDestroy(isFinishing());
	}
	@Override protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}
	@Override protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}
	@Override public void onPurchaseComplete(String orderId, String message) {
		// The order id and message are not used; any completed purchase just posts message 1 to
		// the handler.
		handler.sendEmptyMessage(1);
	}
}
