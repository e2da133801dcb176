/*
 * Shows a filterable list of gift goods from the server, built the same way as the main gift shop
 * screen but without a gold purchase button. onCreate seeds categories with the localized "all"
 * label, builds the views and posts messages 1 and 2 to GiftDanalHandler. GiftDanalLoadThread runs
 * requests whose replies arrive in onResponse under ids 158 and 159. onResponse fills shopItems
 * and appends categories, and applyFilter derives filteredItems from them. Purchase broadcasts
 * repost message 1.
 */
package com.mivafen.gimme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ItemDetail;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGiftDanalActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener, PurchaseCompleteListener {
	/**
	 * Assigned in onCreate; null until then.
	 */
	Context activityContext;
	ServerClient presenter;
	private GimmeBroadcastReceiver broadcastManager;
	private ProgressDialog progressDialog;

	private ListView listView;
	GiftDanalAdapter adapter;
	TextView emptyText;

	private View filterView;

	private TextView filterText;

	/**
	 * Holds every item from the last fully parsed reply, replaced only as a whole.
	 */
	private ArrayList<ItemDetail> shopItems = new ArrayList<ItemDetail>();
	/**
	 * Cleared and refilled by applyFilter instead of reassigned, so shared references stay valid.
	 */
	ArrayList<ItemDetail> filteredItems = new ArrayList<ItemDetail>();
	/**
	 * The "all" label stays at index 0 because server names are only ever appended, so dialog rows
	 * and filterIndex line up.
	 */
	private ArrayList<String> categories = new ArrayList<String>();
	/**
	 * 0 selects every item; higher values select categories.get(filterIndex).
	 */
	int filterIndex = 0;

	Handler handler = new GiftDanalHandler(this);

	/**
	 * Reads categories.get(filterIndex), so onCreate must add the "all" entry first.
	 */
	private void initViews() {
		emptyText = (TextView) findViewById(R.id.empty_list);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new GiftDanalAdapter(this, activityContext, com.android.volley.a.ImageLoaderHolder.getImageLoader());
		listView.setAdapter(adapter);

		filterView = findViewById(R.id.filter);
		filterView.setOnClickListener(this);
		filterText = (TextView) findViewById(R.id.filter_text);
		filterText.setText(categories.get(filterIndex));
	}

	/**
	 * Each call starts its own GiftDanalLoadThread with the given request id.
	 */
	void requestShopData(int requestId) {
		GiftDanalLoadThread load = new GiftDanalLoadThread(this, requestId);
		load.start();
	}

	/**
	 * Skipped while a dialog is visible; exceptions from show are printed and swallowed.
	 */
	void showProgressDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clearing the field lets the next show call create a new dialog.
	 */
	final void dismissProgressDialog() {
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
	 * The only parameter is the stored auth token, named authToken.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> pairs = new ArrayList<>();
		RequestParam pair = new RequestParam();
		pair.name = "authToken";
		pair.value = TokenStorage.readAuthToken(activityContext);
		pairs.add(pair);
		return pairs;
	}

	/**
	 * Example: with filterIndex 1 and categories ["All", "Gift"], only items whose link equals
	 * "Gift" are kept, then sorted by DanalGiftGoodsComparator; index 0 keeps every item unsorted.
	 */
	final void applyFilter() {
		ArrayList<ItemDetail> temp = new ArrayList<ItemDetail>();
		if (!shopItems.isEmpty()) {
			for (ItemDetail item : shopItems) {
				if (filterIndex == 0 || categories.get(filterIndex).equals(item.getLink())) {
					temp.add(item);
				}
			}

			if (filterIndex != 0) {
				Collections.sort(temp, new DanalGiftGoodsComparator());
			}
		}
		filteredItems.clear();
		filteredItems.addAll(temp);

		filterText.setText(categories.get(filterIndex));
	}

	/**
	 * Preselects the current filterIndex; GiftDanalDialogListener receives the tapped row.
	 */
	private void showFilterDialog() {
		ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(activityContext, R.layout.compose_giftbox_list_filter_dialog_inflate, categories);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setSingleChoiceItems(filterAdapter, filterIndex, new GiftDanalDialogListener(this));
		builder.show();
	}

	@Override
	public void onResponse(int requestId, int resultCode, Object resultData) {
		// Requests 158 and 159 share one handler, so both replies rebuild the same lists.
		switch (requestId) {
		case 159:
		case 158:
			handler.sendEmptyMessage(98);
			if (resultCode == 1) {
				try {
					JSONObject response = new JSONObject((String) resultData);
					// Replies whose code is not "SUCCESS" change nothing.
					if ("SUCCESS".equals(response.optString("code"))) {
						JSONArray shop = response.optJSONArray("visibleShopData");

						JSONArray catgArr = response.optJSONArray("categoryList");
						ArrayList<String> addCategory = new ArrayList<String>();
						for (int i = 0; i < catgArr.length(); i++) {
							// English names replace Korean ones only outside a Korean locale and
							// only when non-empty, matching the rule used for item links.
							boolean isKo = "ko".equals(AppUtil.getLanguageCode(activityContext));
							String name = new String();
							name = catgArr.optJSONObject(i).optString("name");
							if (!isKo && !TextUtils.isEmpty(catgArr.optJSONObject(i).optString("nameEn")))
								name = catgArr.optJSONObject(i).optString("nameEn");
							addCategory.add(name);
						}
						// Appending keeps "all" first.
						categories.addAll(addCategory);

						ArrayList<ItemDetail> temp = new ArrayList<ItemDetail>();
						for (int i = 0; i < shop.length(); i++) {
							ItemDetail item = new ItemDetail();
							// Values go in through the setters as named: id to count, image to
							// nameEn, point to total, gold to price.
							item.setCount(shop.optJSONObject(i).optInt("id"));
							item.setName(shop.optJSONObject(i).optString("name"));
							boolean isKo = "ko".equals(AppUtil.getLanguageCode(activityContext));
							if (!isKo && !TextUtils.isEmpty(shop.optJSONObject(i).optString("nameEn")))
								item.setName(shop.optJSONObject(i).optString("nameEn"));
							item.setNameEn(shop.optJSONObject(i).optString("image"));
							item.setTotal(shop.optJSONObject(i).optInt("point"));
							item.setPrice(shop.optJSONObject(i).optDouble("gold"));
							
							ArrayList<String> addImage = new ArrayList<String>();
							for (int j = 0; j < shop.optJSONObject(i).optJSONArray("images").length(); j++) {
								addImage.add(shop.optJSONObject(i).optJSONArray("images").optString(j));
							}
							item.setImages(addImage);
							
							// This link text is what applyFilter compares with the selected
							// category name.
							item.setLink(shop.optJSONObject(i).optString("categoryName"));
							if (!isKo && !TextUtils.isEmpty(shop.optJSONObject(i).optString("categoryNameEn")))
								item.setLink(shop.optJSONObject(i).optString("categoryNameEn"));
							item.setOrder(shop.optJSONObject(i).optInt("categoryOrder"));
							temp.add(item);
						}
						// Old items stay if an exception stops the loop, since the swap happens
						// only at the end.
						shopItems.clear();
						shopItems.addAll(temp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) {
				handler.sendEmptyMessage(99);
			} else if (resultCode == 11) {
				AppUtil.setAuthTokenInvalid(activityContext, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (resultCode == 21) {
				AppUtil.setAuthTokenInvalid(activityContext, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
			// Posted for every result code, including failed parses.
			handler.sendEmptyMessage(3);
		default:
			break;
		}
	}

	@Override
	public void onPurchaseComplete(String id, String purchaseToken) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		if (v == filterView) {
			showFilterDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;

		setContentView(R.layout.shop_gift_danal_activity);

		presenter = new ServerClient(activityContext, this);
		broadcastManager = new GimmeBroadcastReceiver(activityContext);
		broadcastManager.setPurchaseCompleteListener(this);
		broadcastManager.registerReceiver(broadcastManager, GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);

		categories.add(getString(R.string.common_all));
		initViews();

		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onDestroy() {
		// Matches the registration made in onCreate.
		super.onDestroy();
		broadcastManager.unregisterReceiver(broadcastManager);
	}
}
