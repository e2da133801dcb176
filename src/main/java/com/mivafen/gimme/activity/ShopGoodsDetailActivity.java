/*
 * Shows one shop product passed in the launching Intent. onCreate first turns cache lookups into a
 * badge code stored in the product's quantity. populateViews then fills the labels, and setupPager
 * and setupDots build an image carousel. The carousel works over a large virtual position range
 * that starts at 100, and toPageIndex maps each position to a real image index. While the carousel
 * is idle it advances through Handler message 4, posted with a four-second delay; the right arrow
 * sends the same message. The purchase button branches on shopPurchase and on ShopActivity's
 * compose-message mode, and onActivityResult closes this screen when a launched step returns
 * anything other than a cancel.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PurchaseChoiceDialog;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CountryManager;
import com.mivafen.gimme.model.ShopCategory;
import com.mivafen.gimme.model.ShopCategoryManager;
import com.mivafen.gimme.model.ShopItemCache;
import com.mivafen.gimme.model.ShopOrderCache;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.util.AppUtil;

public class ShopGoodsDetailActivity extends CrashReportActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	Context context;
	
	private ProgressDialog progressDialog;
	
	private TextView titleView;
	private ImageButton myPurchaseButton;
	private Button backButton;
	
	private TextView goodsNameView, goodsPointView, goodsPriceView, goodsDescView, goodsCountryView;
	private ImageView badgeView;
	
	SmartViewPager pager;
	private GoodsImagePagerAdapter pagerAdapter;
	private LinearLayout dotLayout;
	
	private Button purchaseButton;
	
	ShopProduct goods;
	private Button arrowLeftButton, arrowRightButton;
	
	private View haveView;
	private TextView haveCountView;
	private ImageView bottomMarginView;
	
	private String giftGold = "";
	/**
	 * When true, the screen offers an owned item as a gift, showing the owned count and a gift
	 * label; otherwise it offers a purchase.
	 */
	Boolean shopPurchase = false;
	
	private Handler handler = new GoodsDetailHandler(this);
	
	private void populateViews(){
		// The title is set only when the brand id resolves to a category; otherwise the layout's
		// own title text stays.
		ShopCategory brand = ShopCategoryManager.getInstance().getById(goods.getBrandId());
		if (brand != null){
			titleView = (TextView)findViewById(R.id.title);
			titleView.setText(brand.getNameKo());
		}
		myPurchaseButton = (ImageButton)findViewById(R.id.my_purchase);
		// In compose-message mode the box shortcut is made INVISIBLE rather than GONE, so it keeps
		// its layout space, and it gets no click listener.
		if (ShopActivity.isComposeMessageMode())
			myPurchaseButton.setVisibility(View.INVISIBLE);
		else
			myPurchaseButton.setOnClickListener(this);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		goodsNameView = (TextView)findViewById(R.id.goods_name);
		goodsPointView = (TextView)findViewById(R.id.goods_point);
		goodsPriceView = (TextView)findViewById(R.id.goods_price);
		goodsDescView = (TextView)findViewById(R.id.goods_desc);
		goodsCountryView = (TextView)findViewById(R.id.goods_country);
		
		badgeView = (ImageView)findViewById(R.id.badge);
		
		pager = (SmartViewPager)findViewById(R.id.pager);
		dotLayout = (LinearLayout)findViewById(R.id.dot_layout);
		
		arrowLeftButton = (Button)findViewById(R.id.arrow_left);
		arrowLeftButton.setOnClickListener(this);
		arrowRightButton = (Button)findViewById(R.id.arrow_right);
		arrowRightButton.setOnClickListener(this);
		
		purchaseButton = (Button)findViewById(R.id.purchase);
		purchaseButton.setOnClickListener(this);
		
		haveView = findViewById(R.id.have);
		bottomMarginView = (ImageView)findViewById(R.id.bottom_margin);
		haveCountView = (TextView)findViewById(R.id.have_count);
		
		if(shopPurchase){
			bottomMarginView.setVisibility(View.VISIBLE);
			haveView.setVisibility(View.VISIBLE);
			haveCountView.setText(AppUtil.formatNumberWithCommas(goods.getCount()));
			purchaseButton.setText(R.string.gimme_star_gift);
		}else{
			bottomMarginView.setVisibility(View.GONE);
			haveView.setVisibility(View.GONE);
			purchaseButton.setText(R.string.common_buy);
		}
		
		goodsNameView.setText(goods.getLocalName());
		goodsPointView.setText("Point:"+AppUtil.formatNumberWithCommas(goods.getPoint())+" P");
		goodsDescView.setText(getResources().getString(R.string.purchase_gift_detail_desc, goods.getLocalDescription()));
		goodsCountryView.setText(getResources().getString(R.string.shop_goods_country, goods.getCountry(), CountryManager.getInstance().getByCode(goods.getCountry()).getName()));
		// The price shown is the formatted total for a count of one.
		goodsPriceView.setText(goods.formatTotal(this, 1));
		
		// Quantity serves here only as the badge code set in onCreate: 0 means no badge, 1 new, 2
		// best, 3 hot. Any other value leaves the badge as the layout defines it.
		if(goods.getQuantity() == 0){
			badgeView.setVisibility(View.GONE);
		}else if(goods.getQuantity() == 1){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setBackgroundResource(R.drawable.s_badge_new1);
		}else if(goods.getQuantity() == 2){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setBackgroundResource(R.drawable.s_badge_best1);
		}else if(goods.getQuantity() == 3){
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setBackgroundResource(R.drawable.s_badge_hot1);
		}
	}
	
	void showProgress(Context context) {
		// A new dialog is created only when none exists or the old one is no longer showing, so
		// repeated calls do not stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setupPager(){
		pagerAdapter = new GoodsImagePagerAdapter(this, context);
		pager.setAdapter(pagerAdapter);
		pager.setScrollDurationFactor(2d);
		// Starting at 100 without animation leaves room to swipe left as well as right;
		// toPageIndex maps position 100 to the first image.
		pager.setCurrentItem(100, false);
		pager.setOnPageChangeListener(this);
		// Swiping is enabled only with two or more images, so a single image stays fixed.
		pager.setEnableScrollPager(goods.getImages() != null && goods.getImages().size() > 1);
		pagerAdapter.notifyDataSetChanged();
	}
	
	// The pager starts at position 100; map a pager position onto an image index
	final int toPageIndex(int position){
		// Returns a value in 0..size-1, or 0 when there are no images. Java's % keeps the sign of
		// the dividend, so negative results are shifted up. With 3 images, position 98 gives
		// (98-100)%3 = -2, plus 3 = 1; position 104 gives 4%3 = 1.
		int index = 0;
		if(goods.getImages().size() == 0)
			index = 0;
		else{
			index = (position - 100) % goods.getImages().size();
			if(index < 0)
				index += goods.getImages().size();
		}
		return index;
	}
	
	private void setupDots(){
		ImageView dot;
		int pixelSize = getResources().getDimensionPixelSize(R.dimen.shop_goods_detail_image_dot_width);
		int marginRight = getResources().getDimensionPixelSize(R.dimen.purchase_popup_gift_goods_dot_height);
		LinearLayout.LayoutParams lparams;
		
		// Dots and arrows appear only with two or more images. The dot that matches the current
		// page is drawn focused and makes the arrows visible.
		if(goods.getImages() != null && goods.getImages().size() > 1){
			for(int i=0; i<goods.getImages().size(); i++){
				dot = new ImageView(context);
				lparams = new LinearLayout.LayoutParams(pixelSize, pixelSize);
				lparams.rightMargin = marginRight;
				if (i == toPageIndex(pager.getCurrentItem())){
					dot.setBackgroundResource(R.drawable.ic_page_f);
					arrowLeftButton.setVisibility(View.VISIBLE);
					arrowRightButton.setVisibility(View.VISIBLE);
				}
				else
					dot.setBackgroundResource(R.drawable.ic_page_n);
				dotLayout.addView(dot, lparams);
			}
			// Starts the automatic advance four seconds from now.
			handler.sendEmptyMessageDelayed(4, 4000);
		}else{
			arrowLeftButton.setVisibility(View.GONE);
			arrowRightButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Redraws the existing dots in place instead of rebuilding them; when no dots were added (a
	 * single image), the loop does nothing.
	 */
	private void updateDots(){
		if(dotLayout != null){
			ImageView dot;
			for(int i=0; i<dotLayout.getChildCount(); i++){
				dot = (ImageView)dotLayout.getChildAt(i);
				if(i == toPageIndex(pager.getCurrentItem())){
					dot.setBackgroundResource(R.drawable.ic_page_f);
					arrowLeftButton.setVisibility(View.VISIBLE);
					arrowRightButton.setVisibility(View.VISIBLE);
				}
				else
					dot.setBackgroundResource(R.drawable.ic_page_n);
			}
		}
	}
	
	final void hideProgress(){
		// The reference is cleared after dismissing, so the next showProgress builds a fresh
		// dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/* OnPageChangeListener */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Every page change, whether from a swipe, an arrow or the automatic advance, refreshes the
	 * focused dot.
	 */
	@Override
	public void onPageSelected(int position) {
		updateDots();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any drag or settle cancels the pending automatic advance, and returning to idle
		// schedules a new one four seconds later, so the carousel waits while the user is
		// scrolling.
		if(state == SmartViewPager.SCROLL_STATE_IDLE)
            handler.sendEmptyMessageDelayed(4, 4000);
        else
            handler.removeMessages(4);
	}
	/* OnPageChangeListener */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 1 is the gift-sending screen and request 2 the purchase screen, both started
		// from onClick. Any result other than a cancel closes this detail screen as well.
		if(requestCode == 1){
        	if(resultCode != Activity.RESULT_CANCELED){
        		finish();
        	}
		}else if(requestCode == 2){
        	if(resultCode != Activity.RESULT_CANCELED){
        		finish();
        		// In compose-message mode, the returned count and visible type are passed with
        		// this product to ShopActivity.finishWithGift, so the returned Intent must carry
        		// those extras.
        		if(ShopActivity.isComposeMessageMode())
        			ShopActivity.finishWithGift(intent.getExtras().getInt("giftbox_item_count"), intent.getExtras().getString("giftbox_item_visible_type"), goods);
        	}	
		}
		
	}
	
	/* OnClickListener */
	@Override
	public void onClick(View view) {
		// The purchase button chooses a path. Gift mode opens ShopStarActivity as request 1.
		// Compose-message mode opens ShopGoodsPurchaseActivity as request 2, with the celebrity
		// and the compose flag. Otherwise a PurchaseChoiceDialog offers the two listener paths.
		// The left arrow posts message 5 and the right arrow message 4.
		if (view == myPurchaseButton){
			Intent intent = new Intent(context, MyBoxActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		}else if (view == backButton){
			finish();
		}else if(view == purchaseButton){
			if(shopPurchase){
		    	Intent intent = new Intent(context, ShopStarActivity.class);
		    	intent.putExtra("purchase_gift_goods_info", goods);
		    	intent.putExtra("shop_purchase", shopPurchase);
		    	this.startActivityForResult(intent, 1);
			}else{
				if(ShopActivity.isComposeMessageMode()){
					Intent intent = new Intent(context, ShopGoodsPurchaseActivity.class);
			    	intent.putExtra("purchase_gift_goods_info", goods);
			    	intent.putExtra("celebrity_info", ShopActivity.getCelebrityInfo());
					intent.putExtra("is_compose_message", true);
			    	this.startActivityForResult(intent, 2);
				}else{
					PurchaseChoiceDialog dialog = new PurchaseChoiceDialog(context);
					dialog.setDirectListener(new GoodsDetailStarClickListener(this));
					dialog.setLaterListener(new GoodsDetailPurchaseClickListener(this));
					dialog.setCancelListener(null);
					dialog.show();
				}
			}
		}else if(view == arrowLeftButton)
			handler.sendEmptyMessage(5);
		else if(view == arrowRightButton)
			handler.sendEmptyMessage(4);
	}
	/* OnClickListener */
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shop_goods_detail_activity);
		AppUtil.addActivity(this);
		
		giftGold = getIntent().getStringExtra("gift_gold");
		goods = (ShopProduct)getIntent().getSerializableExtra("purchase_gift_goods_info");
		shopPurchase = getIntent().getBooleanExtra("shop_purchase", false);
		
		// Setting the badge code: an item found in ShopOrderCache gets 1 (new) if created within
		// ten days, otherwise 3 (hot). After that, any item in ShopItemCache whose code is not
		// already 1 becomes 2 (best). For example, an order-cache item twenty days old is set to
		// 3, then becomes 2 if it is also in ShopItemCache.
		if(goods != null && ShopOrderCache.getInstance().getItem(goods.getId()) != null){
			if(AppUtil.isWithinTenDays(goods.getCreatedAt()))
				goods.setQuantity(1);
			else
				goods.setQuantity(3);
		}
		
		if(goods != null && goods.getQuantity() != 1 && ShopItemCache.getInstance().getItem(goods.getId()) != null)
			goods.setQuantity(2);
		
		// populateViews must run first, because setupPager and setupDots use the pager, dot layout
		// and arrow fields it assigns. With no product, none of this runs and message 2 is posted
		// instead.
		if(goods != null){
			populateViews();
			setupPager();
			setupDots();
		}else{
			handler.sendEmptyMessage(2);
		}
	}
	
}
