/*
 * Shows the shop's brand tab. loadData reads all brand categories from CategoryManager and sorts
 * them. For each brand it collects the sorted shop categories under that brand id into
 * themesByBrand, keyed by the brand's position in the sorted list. initViews binds the brands to a
 * fully expanded list and places a shared footer with email, refund and company links. A
 * reload-shop-list broadcast posts messages 1 and 2 to ShopBrandHandler. onCreate registers the
 * receiver before loading data, and onDestroy unregisters it.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ExpandableHeightListView;
import com.mivafen.gimme.model.Category;
import com.mivafen.gimme.model.CategoryManager;
import com.mivafen.gimme.model.ShopCategory;
import com.mivafen.gimme.model.ShopCategoryManager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedShopListListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class ShopBrandActivity extends CrashReportActivity implements View.OnClickListener, ReloadedShopListListener {
	Context context;
	private GimmeBroadcastReceiver eventHub;
	// Brand Views
	private ExpandableHeightListView 	brandListView;
	ShopBrandListAdapter 		brandAdapter;
	ArrayList<Category>	brands = new ArrayList<Category>();
	/**
	 * Keys are positions in the sorted brands list, not brand ids, so the map is valid only
	 * alongside the brands list it was built from.
	 */
	ConcurrentHashMap<Integer, ArrayList<ShopCategory>> themesByBrand 
			= new ConcurrentHashMap<Integer, ArrayList<ShopCategory>>();
	// Page Footer Views
	private TextView 	emailButton, refundButton, companyButton;
	// Page bottom layer
	private LinearLayout scrollBottom = null;
	private LinearLayout displayBottom = null;
	private View bottomLayer = null;
	private void initViews() {
		bottomLayer = getLayoutInflater().inflate(R.layout.include_shop_bottom_layer, null);
		// Brand Views
		brandListView = (ExpandableHeightListView)findViewById(R.id.listView);
		brandListView.setExpanded(true);
		brandAdapter = new ShopBrandListAdapter(this, context, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		brandListView.setAdapter(brandAdapter);
		scrollBottom = (LinearLayout)findViewById(R.id.scroll_bottom);
		displayBottom = (LinearLayout)findViewById(R.id.display_bottom);
		updateBottomLayer();
		
		// Page Footer Views
		emailButton = (TextView)findViewById(R.id.bottom_email);
		emailButton.setOnClickListener(this);
		refundButton = (TextView)findViewById(R.id.bottom_refund);
		refundButton.setOnClickListener(this);
		companyButton = (TextView)findViewById(R.id.bottom_company);
		companyButton.setOnClickListener(this);
	}
	// Page bottom layer
	final void updateBottomLayer() {
		// Returns early until initViews has assigned all three views. Because onCreate calls
		// loadData first, brands is already filled on the first real call.
		if(bottomLayer == null
				|| scrollBottom == null
				|| displayBottom == null) return;
		// The footer view is detached from both containers before re-adding, because addView
		// throws IllegalStateException for a view that already has a parent.
		scrollBottom.removeView(bottomLayer);scrollBottom.setVisibility(View.GONE);
		displayBottom.removeView(bottomLayer);displayBottom.setVisibility(View.GONE);
		// More than three brands puts the footer in the scrolling container, so 4 brands scroll
		// with it and 3 keep it in the fixed container.
		if(brands.size() > 3) {
			scrollBottom.setVisibility(View.VISIBLE);
			scrollBottom.addView(bottomLayer);
		} else {
			displayBottom.setVisibility(View.VISIBLE);
			displayBottom.addView(bottomLayer);
		}
	}
	// get local data
	final void loadData() {
		brands = CategoryManager.getInstance().getAll();
		Collections.sort(brands, new ShopBrandComparator());
		// Clears the map so that shrinking the list leaves no stale keys: going from 5 brands to 3
		// would otherwise keep entries 3 and 4.
		themesByBrand.clear();
		for (int i = 0; i < brands.size(); i++) {
			ArrayList<ShopCategory> list = ShopCategoryManager.getInstance().getByShopCategory(brands.get(i).getId());
			Collections.sort(list, new ShopBrandProductComparator());
			themesByBrand.put(i, list);
		}
	}
	// Listener on Shop Category Load
	@Override public void onReloadedShopList() {
		// Sends message 1 and then message 2 to ShopBrandHandler, in that order.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}
	private Handler handler = new ShopBrandHandler(this);
	@Override public void onBackPressed() {
		super.onBackPressed();
	}
	@Override public void onClick(View view) {
		// Page Footer Buttons Clicked.
		if(view == emailButton) {
			startActivity(new Intent(context, EmailHelpActivity.class));
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if(view == refundButton) {
			// The server base comes from the system property gimme.server when it is set;
			// otherwise a debug or release default is used. The refund path and a language
			// parameter formatted with the supported language are then appended.
			String url = System.getProperty("gimme.server", AppUtil.isDebuggable(context) ? 
					"http://203.0.113.10:6001" : "https://shop.example:6001");
			url += getResources().getString(R.string.refund_url);	// semantic url
			url += getResources().getString(R.string.language_parameter_url, 
					AppUtil.getSupportedLanguage(context));	// 다국어 지원
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if(view == companyButton) {
			// Builds the URL the same way as the refund link, but with the company page path.
			String url = System.getProperty("gimme.server", AppUtil.isDebuggable(context) ? 
					"http://203.0.113.10:6001" : "https://shop.example:6001");
			url += getResources().getString(R.string.company_url);	// semantic url
			url += getResources().getString(R.string.language_parameter_url, 
					AppUtil.getSupportedLanguage(context));	// 다국어 지원
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        setContentView(R.layout.shop_brand_activity);
        AppUtil.addActivity(this);
        
        // broadcast receiver
        eventHub = new GimmeBroadcastReceiver(context);
        eventHub.setReloadedShopListListener(this);
        // Listens only for the reloaded-shop-list action. The matching unregister is in onDestroy.
        eventHub.registerReceiver(eventHub, GimmeBroadcastReceiver.ACTION_RELOADED_SHOP_LIST);
        // local data
        loadData();
        // initialize view
		initViews();
    }
	@Override protected void onDestroy() {
		super.onDestroy();
		eventHub.unregisterReceiver(eventHub);
	}
}
