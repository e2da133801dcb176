/*
 * Lets the user pick a gift from two product grids shown for a celebrity and hands the choice back
 * to the caller. onCreate binds the views and queues handler messages; the server answer to
 * request 166 arrives in onResponse, which refills purchaseList, recommendList and the two shop
 * caches, then posts more messages to the handler. A pick that comes back through onActivityResult
 * with request code 1 is repackaged as giftbox_* extras and returned with RESULT_OK. A
 * purchase-complete broadcast, registered in onCreate and unregistered in onDestroy, queues the
 * same message 1 that onCreate queues.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivafen.gimme.custom.BaseActivity;
import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.ShopItemCache;
import com.mivafen.gimme.model.ShopOrderCache;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeGiftShopActivity extends BaseActivity implements View.OnClickListener, ResponseListener, PurchaseCompleteListener {
	Context context;
	ServerClient requestManager;
	private GimmeBroadcastReceiver sessionManager;
	private ProgressDialog progressDialog;

	LinearLayout purchaseLayout;
	private TextView purchaseEmptyText;
	private ExpandableHeightGridView purchaseGrid;
	GiftShopThemeGoodsAdapter purchaseAdapter;
	
	LinearLayout recommendLayout;
	private TextView recommendEmptyText;
	private ExpandableHeightGridView recommendGrid;
	GiftShopGoodsListAdapter recommendAdapter;
	
	/**
	 * Backing lists for the two grids; onResponse only clears and refills these objects and never
	 * reassigns them.
	 */
	ArrayList<ShopProduct> purchaseList = new ArrayList<ShopProduct>();
	ArrayList<ShopProduct> recommendList = new ArrayList<ShopProduct>();
	/**
	 * Last product the user picked; onActivityResult overwrites it only when the result carries a
	 * non-null purchase_gift_goods_info, otherwise the earlier value is reused.
	 */
	ShopProduct selectedGoods;
	/**
	 * Read from the launching intent's celebrity_info extra; buildAuthParams reads its country, so
	 * the extra must be present before any request is built.
	 */
	CelebrityProfile celebrityInfo;
	
	private Button backButton;
	TextView goldText;
	private ImageButton goldBuyButton;
	
	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		purchaseLayout = (LinearLayout) findViewById(R.id.purchase);
		purchaseEmptyText = (TextView) findViewById(R.id.purchase_empty_list);
		purchaseGrid = (ExpandableHeightGridView) findViewById(R.id.purchase_grid);
		purchaseGrid.setExpanded(true);
		purchaseAdapter = new GiftShopThemeGoodsAdapter(this,
				com.android.volley.a.ImageLoaderHolder.getImageLoader());
		purchaseGrid.setAdapter(purchaseAdapter);
		purchaseGrid.setOnItemClickListener(new GiftShopItemClickListener(this));

		recommendLayout = (LinearLayout) findViewById(R.id.recommend);
		recommendEmptyText = (TextView) findViewById(R.id.recommend_empty_list);
		recommendGrid = (ExpandableHeightGridView) findViewById(R.id.recommend_grid);
		recommendGrid.setExpanded(true);
		recommendAdapter = new GiftShopGoodsListAdapter(this,
				com.android.volley.a.ImageLoaderHolder.getImageLoader());
		recommendGrid.setAdapter(recommendAdapter);
		recommendGrid.setOnItemClickListener(new GiftShopGoodsClickListener(this));
		
		goldText = (TextView) findViewById(R.id.gold);
		goldBuyButton = (ImageButton) findViewById(R.id.gold_buy);
		goldBuyButton.setOnClickListener(this);
	}

	void startGiftLoad(int requestCode) {
		new GiftShopLoadThread(this, requestCode).start();
	}

	/**
	 * Opens a non-cancelable indeterminate dialog only when none is showing, so repeated calls
	 * don't stack dialogs; any exception from show is printed and ignored.
	 */
	void showProgress(Context context) {
		if (progressDialog == null || progressDialog.isShowing() == false) {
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
	 * The reference is cleared only after a successful dismiss, so the next showProgress creates a
	 * fresh dialog.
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

	/**
	 * Created while the activity object is constructed, before onCreate runs, so onCreate can
	 * queue messages right away.
	 */
	private Handler handler = new GiftShopHandler(this);

	/**
	 * Holds the stored auth token and the celebrity's country, in that order.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<>();

		RequestParam authToken = new RequestParam();
		authToken.name = "authToken";
		authToken.value = TokenStorage.readAuthToken(context);
		params.add(authToken);
		
		RequestParam country = new RequestParam();
		country.name = "country";
		country.value = celebrityInfo.getCountry2();
		params.add(country);

		return params;
	}
	
	@Override
	public void onResponse(int requestCode, int responseCode, Object response) {
		if (requestCode == 166) {
			
			// Sent before the response code is examined, so message 98 goes out for every answer
			// to request 166.
			handler.sendEmptyMessage(98);
			
			if (responseCode == 1) {
	
				try {
	
					JSONObject json = new JSONObject((String) response);
					String code = json.optString("code");
					if ("SUCCESS".equals(code) == true) {
						
						JSONArray shopRecommendItemData = json.optJSONArray("shopRecommendItemData");
						// Both caches are loaded before the recommend loop below, because that
						// loop classifies each product by looking it up in them.
						ShopOrderCache.getInstance().load(context, shopRecommendItemData);
						
						JSONArray shopBestItemData = json.optJSONArray("shopBestItemData");
						ShopItemCache.getInstance().load(context, shopBestItemData);
						
						// shopPurchaseGoodsData
						JSONArray purchaseData = json.optJSONArray("shopPurchaseGoodsData");
						if(purchaseData != null) {
							// Products are parsed into a temporary list and those whose parse
							// returns false are dropped; purchaseList is cleared only after the
							// whole array was walked, so an exception thrown mid-parse leaves the
							// previous items in place.
							ArrayList<ShopProduct> arrayList = new ArrayList<>();
							for(int index=0; index<purchaseData.length();index++) {
								ShopProduct product = new ShopProduct();
								if(product.parse(purchaseData.optJSONObject(index), context) == true) {
									arrayList.add(product);
								}
							}
							
							purchaseList.clear();
							purchaseList.addAll(arrayList);
						}
						
						// shopRecommendGoodsData
						JSONArray recommendData = json.optJSONArray("shopRecommendGoodsData");
						if(recommendData != null) {
							ArrayList<ShopProduct> arrayList = new ArrayList<>();
							// When the array is present the list always starts with one blank
							// product typed giftShop, so a response with three valid products
							// yields four entries.
							arrayList.add(new ShopProduct());
							arrayList.get(0).setType("giftShop");
							for(int index=0; index<recommendData.length();index++) {
								ShopProduct product = new ShopProduct();
								if(product.parse(recommendData.optJSONObject(index), context) == true) {
									arrayList.add(product);
									
									//best = 2, new = 1, order = 3
									if(AppUtil.isWithinTenDays(product.getCreatedAt())) {
										product.setQuantity(1);
									} else if(ShopItemCache.getInstance().getItem(product.getId()) != null) {
										product.setQuantity(2);
									} else if(ShopOrderCache.getInstance().getItem(product.getId()) != null) {
										product.setQuantity(3);
									}
								}
							}
							
							recommendList.clear();
							recommendList.addAll(arrayList);
						}
					}
					
				} catch (JSONException e) {
					// Parse failures are printed and swallowed, so message 3 below still goes out.
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 2) {
				handler.sendEmptyMessage(99);
			} else if (responseCode == 11) {
				// Codes 11 and 21 take the same path, differing only in the reason string stored
				// before the invalid-token broadcast.
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
				
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			}
			
			// Sent after every branch, including unknown response codes and swallowed exceptions.
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onPurchaseComplete(String productId, String orderId) {
		// Queues the same message as onCreate, so a purchase finished elsewhere repeats it.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Any result other than 0 (RESULT_CANCELED) is treated as a pick, and data must then
			// carry extras.
			if (resultCode != 0) {
				int quantity = data.getExtras().getInt("giftbox_item_count");
				String type = data.getExtras().getString("giftbox_item_visible_type");
				
				ShopProduct tmp = (ShopProduct) data.getExtras().getSerializable("purchase_gift_goods_info");
				if(tmp != null) {
					selectedGoods = tmp;
				}
				
				Intent intent = new Intent();
				intent.putExtra("giftbox_item_id", selectedGoods.getId());
				// A non-empty visible type from the result takes priority over the product's own
				// type; the count comes from the result, while point and thumbnail come from
				// selectedGoods.
				if(type != null && type.isEmpty() == false) {
					intent.putExtra("giftbox_item_visible_type", type);	
				} else {
					intent.putExtra("giftbox_item_visible_type", selectedGoods.getType());	
				}
				intent.putExtra("giftbox_item_count", quantity);
				intent.putExtra("giftbox_item_point", selectedGoods.getPoint());
				intent.putExtra("giftbox_item_thumbnail", selectedGoods.getImage());
		        // The result is set before finish so the caller receives these extras.
		        setResult(RESULT_OK, intent);
		        finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == backButton) {
			finish();
		} else if(v == goldBuyButton) {
			Intent intent = new Intent(context, ShopPopupBuyGoldActivity.class);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Assigned first because ServerClient, the receiver and buildAuthParams all use it.
        context = this;
        setContentView(R.layout.compose_giftshop_activity);
        
        celebrityInfo = (CelebrityProfile) getIntent().getSerializableExtra("celebrity_info");
        
        requestManager = new ServerClient(context, this);
        
        sessionManager = new GimmeBroadcastReceiver(context);
		sessionManager.setPurchaseCompleteListener(this);
		sessionManager.registerReceiver(sessionManager,
				GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
        
        initViews();
        // Messages 4 and 1 are queued only after initViews has bound the views.
        handler.sendEmptyMessage(4);
        
        handler.sendEmptyMessage(1);
	}
	
    @Override
    public void onDestroy() {    	
    	super.onDestroy();
		// Unregisters the receiver registered in onCreate, so purchase broadcasts stop reaching
		// this finished activity.
		sessionManager.unregisterReceiver(sessionManager);
    }
	
}
