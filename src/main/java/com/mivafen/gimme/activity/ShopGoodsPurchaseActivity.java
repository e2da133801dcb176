/*
 * Lets the user pick a count for one product and then do one of two things. In buy mode, it pays
 * with gold or by card through KCreditActivity. In gift mode, it sends owned items: the count goes
 * back to a compose-message caller, or ComposeMessageActivity opens. Intent extras read in
 * onCreate fix the mode before initViews builds the views. The +/- buttons and loss of focus
 * normalise the count field and post Handler message 1. Server replies arrive in onResponse. A
 * successful type 141 reply sets purchaseDone, and a later type 131 reply reloads MyProfile, then
 * posts messages 6 and 9 depending on purchaseDone and activityResult.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.danal.KCreditActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopItemCache;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsPurchaseActivity extends CrashReportActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ResponseListener{
	
	CelebrityProfile celebrity;
	// create views
	private View toLayout;
	private NetworkImageView profileImage;
	private ImageView gimmeIconView, badgeView;
	private TextView toNameView, countryView;
	TextView goodsPointView, goodsTotalPriceView;
	private Button purchaseCreditCardButton, purchaseGoldButton;
	TextView pointTitleView;
	
    Context context;
    ServerClient sender;
	private ProgressDialog progressDialog;
	private TextView titleView;
	private Button backButton;
	private ImageButton cancelButton;

	private NetworkImageView goodsImage;
	private TextView goodsNameView;
	ImageButton decreaseButton, increaseButton;
	EditText goodsCountField;
	
	private View haveView, priceLayout;
	private TextView haveCountView, countTitleView;
	
	ShopProduct goods;
	boolean shopPurchase;
	/**
	 * Set only by a successful type 141 reply and read when a type 131 reply arrives, so the
	 * purchase outcome carries across the two replies.
	 */
	private boolean purchaseDone;
	
	/**
	 * True when the caller wants the chosen count returned as an activity result instead of having
	 * the compose screen opened.
	 */
	boolean composeMessage;
	
	/**
	 * Stays empty until the card payment screen returns RESULT_OK; a non-empty value makes the
	 * type 131 handling post message 9.
	 */
	String activityResult = "";
	
	Handler handler = new GoodsPurchaseHandler(this);
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);	
		cancelButton = (ImageButton) findViewById(R.id.cancel);	
		cancelButton.setOnClickListener(this);
		
		toLayout = findViewById(R.id.to_layout);
		profileImage = (NetworkImageView) findViewById(R.id.profile);
		profileImage.setDefaultImageResId(R.drawable.img_profile_default);
		// A default bitmap shows as a placeholder. It is replaced only when the celebrity has a
		// thumbnail URL, which is then drawn cropped to a circle.
		profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_profile_default), ImageLoaderHolder.getImageLoader());
		gimmeIconView = (ImageView) findViewById(R.id.gimme_icon);
		badgeView = (ImageView) findViewById(R.id.badge);
		toNameView = (TextView) findViewById(R.id.to_name);
		countryView = (TextView) findViewById(R.id.country);
		

		// populate
		if (celebrity==null){
			toLayout.setVisibility(View.GONE);
			badgeView.setVisibility(View.GONE);
		}else{
			toLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(celebrity.getProfileThumbnailImage())){
				profileImage.setCropCircle(true);
				profileImage.setImageUrl(celebrity.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
			}
			toNameView.setText(celebrity.getLocalizedName());
			countryView.setText("· "+celebrity.getCountry2());
			boolean isVerifiedCode = CodeManager.getInstance().containsCode(celebrity.getCode());
			gimmeIconView.setVisibility(isVerifiedCode ? View.VISIBLE : View.GONE);
			badgeView.setVisibility(View.VISIBLE);
			// This badge is worked out from the product itself, not from its quantity: new if
			// created within ten days, else best if it is in ShopItemCache, else hot.
			if(AppUtil.isWithinTenDays(goods.getCreatedAt()))
				badgeView.setBackgroundResource(R.drawable.s_badge_new1);
			else if(ShopItemCache.getInstance().getItem(goods.getId()) != null)
				badgeView.setBackgroundResource(R.drawable.s_badge_best1);
			else 
				badgeView.setBackgroundResource(R.drawable.s_badge_hot1);
		}
		
		goodsImage = (NetworkImageView)findViewById(R.id.goods_image);
		goodsNameView = (TextView)findViewById(R.id.goods_name);
		decreaseButton = (ImageButton)findViewById(R.id.decrease);
		decreaseButton.setOnClickListener(this);	
		increaseButton = (ImageButton)findViewById(R.id.increase);
		increaseButton.setOnClickListener(this);
		goodsCountField = (EditText)findViewById(R.id.goods_count);
		goodsCountField.setOnFocusChangeListener(this);
		goodsCountField.setOnEditorActionListener(this);
		goodsCountField.addTextChangedListener(countWatcher);
		goodsTotalPriceView = (TextView)findViewById(R.id.goods_total_price);
		
		goodsPointView = (TextView)findViewById(R.id.goods_point);
		purchaseGoldButton = (Button)findViewById(R.id.purchase_gold);
		purchaseGoldButton.setOnClickListener(this);
		purchaseCreditCardButton = (Button)findViewById(R.id.purchase_credit_card);
		purchaseCreditCardButton.setOnClickListener(this);
		
		haveView = findViewById(R.id.have);
		haveCountView = (TextView)findViewById(R.id.have_count);
		countTitleView = (TextView) findViewById(R.id.count_title);
		priceLayout = findViewById(R.id.price_layout);
		pointTitleView = (TextView)findViewById(R.id.point);
		
		String urlString = goods.getImage();
		goodsImage.setImageUrl(urlString, ImageLoaderHolder.getImageLoader());
		goodsNameView.setText(goods.getLocalName());
		
		// Gift mode hides the gold button with INVISIBLE, so it keeps its space, relabels the card
		// button as Send and hides the prices. Buy mode hides any payment button whose price is 0,
		// so a product with no gold price offers only the card.
		if(shopPurchase){
			titleView.setText(R.string.gimme_star_gift);
			haveView.setVisibility(View.VISIBLE);
			haveCountView.setText(AppUtil.formatNumberWithCommas(goods.getCount()));
			
			purchaseGoldButton.setVisibility(View.INVISIBLE);
			purchaseCreditCardButton.setText(R.string.send);
			countTitleView.setText(R.string.shop_goods_send_count);
			priceLayout.setVisibility(View.GONE);
			pointTitleView.setVisibility(View.VISIBLE);
		}else{
			titleView.setText(R.string.t_purchase);
			haveView.setVisibility(View.GONE);
			purchaseCreditCardButton.setText(R.string.shop_main_tab_widget_gift_credit_card);
			countTitleView.setText(R.string.purchase_popup_gift_purchase_count);
			priceLayout.setVisibility(View.VISIBLE);
			pointTitleView.setVisibility(View.GONE);
			purchaseGoldButton.setVisibility(goods.getPriceGold() == 0D ? View.GONE : View.VISIBLE);
			purchaseCreditCardButton.setVisibility(goods.getLocalPrice(this) == 0D ? View.GONE : View.VISIBLE);
		}
	}
	
	void startRequest(int responseCode){
		// Each call starts a new background thread that receives this activity and the given code.
		new GoodsPurchaseLoadThread(this, responseCode).start();
	}
	
	void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void hideProgress(){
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
	 * Form fields for a gold purchase: the product id, the type "shopGold", the count exactly as
	 * typed, and the stored auth token.
	 */
	final ArrayList<RequestParam> buildGoldParams(){
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "goodsId";
		param.value = goods.getId();
		params.add(param);
		
		param = new RequestParam();
		param.name = "type";
		param.value = "shopGold";
		params.add(param);
		
		param = new RequestParam();
		param.name = "cnt";
		param.value = goodsCountField.getText().toString();
		params.add(param);
		
		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);
		
		return params;
	}
	
	final ArrayList<RequestParam> buildAuthParams(){
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		params.add(param);
		
		return params;
	}
	
	/* GoodsCountWatcher */
	TextWatcher countWatcher = new GoodsCountWatcher(this);
	/* GoodsCountWatcher */
	
	/* OnEditorActionListener */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false does not consume the action, so the editor's default handling still runs
		// after message 3 is posted.
		handler.sendEmptyMessage(3);
		return false;
	}
	/* OnEditorActionListener */
	
	/* OnFocusChangeListener */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On losing focus, the count is forced to at least 1: "0", "-4", "" or "abc" all become
		// "1", while "12" stays.
		if (!hasFocus){
			try{
				if(Integer.parseInt(goodsCountField.getText().toString()) < 1)
					goodsCountField.setText("1");
			}catch(NumberFormatException e){
				goodsCountField.setText("1");
			}
			handler.sendEmptyMessage(1);
		}
	}
	/* OnFocusChangeListener */
	
	/* ResponseListener */
	@Override
	public void onResponse(int requestType, int responseCode, Object obj){
		// A successful type 141 reply sets purchaseDone and posts message 7. A failed one posts 98
		// first, then a message chosen by the code: 29 posts 8, 30 posts 96 with title and message
		// string ids in arg1 and arg2, and 2 posts 99. Codes 11 and 21 mark the auth token invalid
		// or expired and broadcast ACTION_INVALID_AUTH_TOKEN. Any other code gets only 98.
		if (requestType == 141){
			if (responseCode == 1){
				purchaseDone = true;
				handler.sendEmptyMessage(7);
			} else {
				handler.sendEmptyMessage(98);
				if (responseCode == 29){
					handler.sendEmptyMessage(8);
				} else if (responseCode == 30){
					Message msg = new Message();
					msg.what = 96;
					msg.arg1 = R.string.purchase_popup_lack_of_duplication_title;
					msg.arg2 = R.string.purchase_popup_lack_of_duplication_message;
					handler.sendMessage(msg);
				} else if (responseCode == 2){
					handler.sendEmptyMessage(99);
				} else if (responseCode == 11){
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else if (responseCode == 21){
					AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				}
			}
		} else if (requestType == 131){
			// Every type 131 reply posts 98 first, whatever its code.
			handler.sendEmptyMessage(98);
			if (responseCode == 1){
				try {
					// The body is parsed as JSON, and MyProfile is reloaded from "data" only when
					// "code" is "SUCCESS". JSON errors and a null body are logged and skipped, and
					// the follow-up messages below still run.
					JSONObject jsonObject = new JSONObject((String)obj);
					String code = jsonObject.optString("code");
					JSONObject jdata = jsonObject.optJSONObject("data");
					if ("SUCCESS".equals(code)){
						MyProfile.getInstance().load(jdata);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2){
				handler.sendEmptyMessage(99);
			} else if (responseCode == 11){
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (responseCode == 21){
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		
			// These checks run for every type 131 reply, success or not. A purchase completed
			// earlier still posts 6, and a stored card result still posts 9.
			if(purchaseDone)
				handler.sendEmptyMessage(6);
			if(!activityResult.isEmpty())
				handler.sendEmptyMessage(9);
		}
	}
	/* ResponseListener */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request 1 is the card payment screen. RESULT_OK with data stores the "ActivityResult"
	    // extra and posts 10. RESULT_OK without data records "success" and posts 7, the same
	    // message a successful type 141 reply posts. Any other result posts 10.
	    if (requestCode == 1) {
	        if (resultCode == RESULT_OK) {
	        	if(data != null){
		            activityResult = data.getExtras().getString("ActivityResult");
		            handler.sendEmptyMessage(10);
	        	}else{
	        		activityResult = "success";
	        		handler.sendEmptyMessage(7);
	        	}
	        } else {
	        	handler.sendEmptyMessage(10);
	        }
	    } else {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	/* OnClickListener */
	@Override
	public void onClick(View view) {
		if (view == backButton){
			onBackPressed();
		} else if (view == cancelButton){
			onBackPressed();
		} else if (view == purchaseCreditCardButton) {
			// Both payment buttons accept the count only when the text is non-empty and not
			// exactly "0"; otherwise message 11 is posted.
			if (goodsCountField.getText().toString() != null && !goodsCountField.getText().toString().isEmpty() && !goodsCountField.getText().toString().equals("0")){
				if(shopPurchase){
					// A compose-message caller receives the count and the product type as the
					// result. Otherwise the count is stored on the product and
					// ComposeMessageActivity opens with the recipient. Either way this screen then
					// finishes.
					if(composeMessage){
						Intent returnIntent = new Intent();
						returnIntent.putExtra("giftbox_item_count", Integer.parseInt(goodsCountField.getText().toString()));
						returnIntent.putExtra("giftbox_item_visible_type", goods.getType());
						setResult(Activity.RESULT_OK,returnIntent);
					}else{
						goods.setCount(Integer.parseInt(goodsCountField.getText().toString()));
						Intent intent = new Intent(context, ComposeMessageActivity.class);
						intent.putExtra("celebrity_info", celebrity);
						intent.putExtra("purchase_gift_goods_info", goods);
						startActivity(intent);
						// 밑에서 올라오는 애니메이션
						overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
						setResult(Activity.RESULT_OK);
					}
						
					finish();
				}else{
					// The payment type and the gift_gold extra depend on the profile country: "kr"
					// in any letter case picks the local variant, and anything else the external
					// one. The count is sent as raw text and the id as a string.
					if(MyProfile.getInstance().getCountry().toLowerCase().equals("kr"))
						goods.setType("shopDanalLocal");
					else
						goods.setType("shopDanalExt");
					Intent intent = new Intent();
					intent.setClass(context, KCreditActivity.class);
					intent.putExtra("kcredit_goods_id", String.valueOf(goods.getId()));
					intent.putExtra("kcredit_cnt", goodsCountField.getText().toString());
					intent.putExtra("gift_gold", MyProfile.getInstance().getCountry().toLowerCase().equals("kr") ? "danal_local" : "danal_ext");
					startActivityForResult(intent, 1);
				}
				
			} else {
				handler.sendEmptyMessage(11);
			}
		} else if(view == purchaseGoldButton){
			if (goodsCountField.getText().toString() != null && !goodsCountField.getText().toString().isEmpty() && !goodsCountField.getText().toString().equals("0")){
				goods.setType("shopGold");
				// The confirmation shows the total gold, price times count truncated to a whole
				// number (150.0 × 3 = 450), beside the user's current gold, also truncated.
				String goods_gold = getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas((long)(goods.getPriceGold() * Integer.parseInt(goodsCountField.getText().toString()))));
				String my_gold = getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas((long)MyProfile.getInstance().getGold()));
				CustomPopupDialog dialog = new CustomPopupDialog(context);
				dialog.setMessage(getResources().getString(R.string.shop_goods_purchase_gold_purchase, goods_gold, my_gold));
				dialog.setOkButton(R.string.purchase, new GoodsPurchaseSendClickListener(this));
				dialog.setCancelButton(android.R.string.cancel, null);
				dialog.show();
			} else {
				handler.sendEmptyMessage(11);
			}
		} else if(view == decreaseButton){
			// Empty text does nothing. This step never goes below 1; onFocusChange raises values
			// under 1 back to 1.
			if(!goodsCountField.getText().toString().isEmpty()){
				try{
					int count = Integer.parseInt(goodsCountField.getText().toString());
					if(count > 1)
						goodsCountField.setText(Integer.toString(count - 1));
				}catch(NumberFormatException e){
				}
				handler.sendEmptyMessage(1);
			}
		} else if(view == increaseButton){
			// Empty or unparsable text counts as 0, so "+" turns it into "1", and "7" becomes "8".
			// This step sets no upper limit.
			int count = 0;
			if(!goodsCountField.getText().toString().isEmpty()){
				try{
					count = Integer.parseInt(goodsCountField.getText().toString());
				}catch(NumberFormatException e){
				}
			}
			goodsCountField.setText(Integer.toString(count + 1));
			handler.sendEmptyMessage(1);
		}
	}
	/* OnClickListener */
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// All extras are read before initViews, because initViews uses goods, celebrity and
		// shopPurchase. The ServerClient receives this activity as its listener, and message 1 is
		// posted once the views exist.
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.shop_goods_purchase_activity);
		AppUtil.addActivity(this);
		
		goods = (ShopProduct)getIntent().getSerializableExtra("purchase_gift_goods_info");
		shopPurchase = getIntent().getBooleanExtra("shop_purchase", false);
		composeMessage = getIntent().getBooleanExtra("is_compose_message", false);
		celebrity = (CelebrityProfile)getIntent().getSerializableExtra("celebrity_info");
		
		sender = new ServerClient(context, this);
		initViews();
		handler.sendEmptyMessage(1);
	}
}
