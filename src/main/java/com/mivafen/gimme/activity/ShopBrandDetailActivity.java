/*
 * Shows one brand: its name, its image loaded through Volley, and a grid of its products. The
 * brand arrives as the serialized ShopCategory extra shop_brand_info. onCreate must read it before
 * loadGoods and initViews, since both use its id, name and image. loadGoods gives each product a
 * status code in its quantity field. Tapping a grid cell opens ShopGoodsDetailActivity for that
 * product. The footer links work as on the brand tab.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.model.ShopCategory;
import com.mivafen.gimme.model.ShopItemCache;
import com.mivafen.gimme.model.ShopOrderCache;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.model.ShopProductCache;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ShopBrandDetailActivity extends CrashReportActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	Context context;
	private ProgressDialog progressDialog;
	// Title Views
	private TextView 	titleText;
	private ImageButton myPurchaseButton;
	private Button 		backButton;
	// Brand Views
	private NetworkImageView brandImage;
	private TextView 	brandName;
	private ExpandableHeightGridView 	themeGrid;
	ShopThemeGoodsAdapter 		themeAdapter;
	// Page Footer Views
	private TextView 	emailButton, refundButton, companyButton;
	private ImageLoader imageLoader;
	private ShopCategory shopBrandInfo = new ShopCategory();
	/**
	 * Opens an indeterminate, non-cancelable dialog only when none is showing. Failures from show,
	 * such as a window that can no longer be attached, are printed and ignored.
	 */
	final void showProgress(Context context2) {
		if(progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog
					.show(context2, 
						null,
						context2.getResources().getString(R.string.please_wait), 
						true, 
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// Page bottom layer
	private LinearLayout scrollBottom = null;
	private LinearLayout displayBottom = null;
	private View bottomLayer = null;
	private void initViews() {
		bottomLayer = getLayoutInflater().inflate(R.layout.include_shop_bottom_layer, null);
		// Title Views
		titleText = (TextView)findViewById(R.id.title);
		// Reads the brand's getNameKo value; the same text is used again for brandName below.
		titleText.setText(shopBrandInfo.getNameKo());
		myPurchaseButton = (ImageButton)findViewById(R.id.my_purchase);
		myPurchaseButton.setOnClickListener(this);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// Brand Views
		brandImage = (NetworkImageView)findViewById(R.id.brand_image);
		brandImage.setImageUrl(shopBrandInfo.getImage(), imageLoader);
		brandName = (TextView)findViewById(R.id.brand_name);
		brandName.setText(shopBrandInfo.getNameKo());
		themeGrid = (ExpandableHeightGridView)findViewById(R.id.theme_grid);
		themeGrid.setExpanded(true);
		// The grid click listener is this activity, so taps resolve through goods in onItemClick.
		themeAdapter = new ShopThemeGoodsAdapter(this, imageLoader);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		// Page bottom layer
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
	private void updateBottomLayer() {
		if(bottomLayer == null
				|| scrollBottom == null
				|| displayBottom == null) return;
		scrollBottom.removeView(bottomLayer);scrollBottom.setVisibility(View.GONE);
		displayBottom.removeView(bottomLayer);displayBottom.setVisibility(View.GONE);
		// More than four products puts the footer in the scrolling container; four or fewer keep
		// it in the fixed one.
		if(goods.size() > 4) {
			scrollBottom.setVisibility(View.VISIBLE);
			scrollBottom.addView(bottomLayer);
		} else {
			displayBottom.setVisibility(View.VISIBLE);
			displayBottom.addView(bottomLayer);
		}
	}
	// handler
	private Handler handler = new ShopBrandDetailHandler(this);
	ArrayList<ShopProduct>	goods = new ArrayList<ShopProduct>();
	// get local data
	private void loadGoods() {
		// Replaces goods with the products whose brand matches shopBrandInfo's id, then sorts them
		// with ShopGoodsComparator.
		goods = ShopProductCache.getInstance().getByBrand(shopBrandInfo.getId());
		Collections.sort(goods, new ShopGoodsComparator());
		for (int i = 0; i < goods.size(); i++) {
			ShopProduct product = goods.get(i);
			// Resets the code first, so a product that matches none of the checks ends with 0.
			product.setQuantity(0);
			// The checks run in priority order: created within ten days gives 1, otherwise present
			// in ShopItemCache gives 2, otherwise present in ShopOrderCache gives 3. For example,
			// a product created three days ago that is also in ShopItemCache gets 1.
			if(AppUtil.isWithinTenDays(product.getCreatedAt())) {
				product.setQuantity(1);
			} else {
				boolean quitLoop = false;
				if(!quitLoop) {
					if(ShopItemCache.getInstance().getItem(product.getId()) != null) {
						product.setQuantity(2);
						quitLoop = true;
					}
				}
				if(!quitLoop) {
					if(ShopOrderCache.getInstance().getItem(product.getId()) != null) {
						product.setQuantity(3);
						quitLoop = true;
					}
				}
			}
		}
	}
	/**
	 * Clears the reference after dismissing, so the next showProgress creates a fresh dialog.
	 */
	final void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}
	@Override public void onClick(View view) {
		// Top Button Clicked.
		if(view == myPurchaseButton) {
			startActivity(new Intent(context, MyBoxActivity.class));
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if(view == backButton) {
			onBackPressed();
		}
		// Page Footer Buttons Clicked.
		else if(view == emailButton) {
			startActivity(new Intent(context, EmailHelpActivity.class));
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if(view == refundButton) {
			String url = System.getProperty("gimme.server", AppUtil.isDebuggable(context) ? 
					"http://203.0.113.10:6001" : "https://shop.example:6001");
			url += getResources().getString(R.string.refund_url);	// semantic url
			url += getResources().getString(R.string.language_parameter_url, 
					AppUtil.getSupportedLanguage(context));	// 다국어 지원
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if(view == companyButton) {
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
        setContentView(R.layout.shop_brand_detail_activity);
        AppUtil.addActivity(this);

        // Shop Brand
        imageLoader = com.android.volley.a.ImageLoaderHolder.getImageLoader();
        shopBrandInfo = (ShopCategory)getIntent().getSerializableExtra("shop_brand_info");
        // local data
        loadGoods();

        // initialize view
		initViews();
    }
	@Override public void onDestroy() {
		super.onDestroy();
	}
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past goods.size() are ignored.
		if(position < goods.size()) {
			ShopProduct product = goods.get(position);
			Intent intent = new Intent(context, ShopGoodsDetailActivity.class);
			// Passes the product under the same key that ShopActivity.finishWithGift uses for its
			// product.
			intent.putExtra("purchase_gift_goods_info", product);
			startActivity(intent);
		}
	}
}
