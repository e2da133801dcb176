/*
 * Sells gold tiers through in-app billing and reconciles each purchase with the server. onCreate
 * fills the tier list, builds the list view and posts message 5 to the handler. From then on the
 * billing listeners and the handler drive the flow, and onResponse turns each server reply into
 * handler messages, keyed by request code 146, 131, 161, 162 or 163. The steps share state in the
 * fields paymentKey, payloadId, receiptData, retryCount and purchaseInProgress. A receipt the
 * server has not accepted is saved with TokenStorage on failure or on destruction, and deleted
 * once verification succeeds.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.billing.ConsumeFinishedListener;
import com.mivafen.gimme.billing.IabHelper;
import com.mivafen.gimme.billing.Inventory;
import com.mivafen.gimme.billing.InventoryQueryListener;
import com.mivafen.gimme.billing.Purchase;
import com.mivafen.gimme.billing.PurchaseFinishedListener;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ReceiptData;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AesDecryptor;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPopupBuyGoldActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {

	Context context;
	ServerClient requestHelper;
	private ProgressDialog progressDialog;

	private Button closeButton;
	private ListView listView;
	private ShopPopupBuyGoldAdapter tierAdapter;

	/**
	 * Null until startPurchase runs, and reset to null after onDestroy disposes it.
	 */
	IabHelper billingHelper;
	Inventory queryListener;
	Purchase purchase;
	private String paymentKey;

	/**
	 * Turned into a string and used as the key when a receipt is saved through
	 * TokenStorage.writeBillingInfo.
	 */
	int payloadId;
	/**
	 * Receipt awaiting server verification; while it is non-null buildVerifyParams can run and
	 * onDestroy will persist it.
	 */
	ReceiptData receiptData = null;

	ArrayList<GoldProduct> tiers = new ArrayList<GoldProduct>();
	/**
	 * Compared with 7 in the request-163 branch of onResponse, which only reads it.
	 */
	int retryCount = 0;
	/**
	 * While true, both the back key and the close button are ignored; every outcome of request 146
	 * clears it.
	 */
	boolean purchaseInProgress = false;

	private static int baseProductId = 10001;

	/**
	 * The handler and listeners are built at field initialization, each holding this activity, so
	 * they exist before onCreate posts its first message.
	 */
	Handler handler = new ShopPopupBuyGoldHandler(this);
	InventoryQueryListener consumeListener = new ShopPopupBuyGoldInventoryListener(this);
	PurchaseFinishedListener purchaseListener = new ShopPopupBuyGoldPurchaseListener(this);
	ConsumeFinishedListener setupListener = new ShopPopupBuyGoldConsumeListener(this);

	private void initTiers() {
		// Clearing first stops repeated calls from duplicating tiers; product ids run from
		// baseProductId + 1 to + 7, so the 1000-gold tier at 0.99 gets id 10002 and the
		// 100000-gold tier gets 10008.
		tiers.clear();
		/* Gold tiers: SKU, product id, gold amount, price */
		tiers.add(new GoldProduct(this, "com.mivafen.gimme.fan.tier1000",
				baseProductId + 1, 1000, 0.99f));
		tiers.add(new GoldProduct(this, "com.mivafen.gimme.fan.tier3000",
				baseProductId + 2, 3000, 2.99f));
		tiers.add(new GoldProduct(this, "com.mivafen.gimme.fan.tier5000",
				baseProductId + 3, 5000, 4.99f));
		tiers.add(new GoldProduct(this, "com.mivafen.gimme.fan.tier10000",
				baseProductId + 4, 10000, 9.99f));
		tiers.add(new GoldProduct(this, "com.mivafen.gimme.fan.tier20000",
				baseProductId + 5, 20000, 19.99f));
		tiers.add(new GoldProduct(this, "com.mivafen.gimme.fan.tier50000",
				baseProductId + 6, 50000, 49.99f));
		tiers.add(new GoldProduct(this, "com.mivafen.gimme.fan.tier100000",
				baseProductId + 7, 100000, 99.99f));
	}

	void startRequestThread(int type) {
		new ShopPopupBuyGoldLoadThread(this, type).start();
	}

	void showProgressDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources()
						.getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes the developer payload from the completed purchase, keeps it as paymentKey for
	 * buildPaymentParams, logs it and posts message 9.
	 */
	void verifyPurchasePayload(Purchase purchase) {
		String developerPayload = purchase.getDeveloperPayload();

		Log.e("ShopPopupBuyGoldActivity", "verifyDeveloperPayload() payload:" + developerPayload);
		paymentKey = developerPayload;
		handler.sendEmptyMessage(9);
	}

	private void initViews() {
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setVerticalScrollBarEnabled(false);
		// The adapter receives the activity itself; onCreate runs initTiers before this, so the
		// tier list is already filled.
		tierAdapter = new ShopPopupBuyGoldAdapter(this, context);
		listView.setAdapter(tierAdapter);
		tierAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call builds a new IabHelper with the given payload and starts its setup, whose outcome
	 * goes to the setup listener.
	 */
	final void startPurchase(String payload) {
		billingHelper = new IabHelper(this, payload);
		billingHelper.setDebugLogging(false);
		billingHelper.startSetup(new ShopPopupBuyGoldSetupListener(this));
	}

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
	 * Needs a non-null receiptData; sends platform, receipt, signature and auth token in that
	 * order.
	 */
	final ArrayList<RequestParam> buildVerifyParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();

		RequestParam param = new RequestParam();
		param.name = "platform";
		param.value = "android";
		requestParams.add(param);

		param = new RequestParam();
		param.name = "receipt";
		param.value = receiptData.receipt;
		requestParams.add(param);

		param = new RequestParam();
		param.name = "signature";
		param.value = receiptData.signature;
		requestParams.add(param);

		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		requestParams.add(param);

		return requestParams;
	}

	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		requestParams.add(param);
		return requestParams;
	}

	final ArrayList<RequestParam> buildAuthTokenParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		requestParams.add(param);
		return requestParams;
	}

	final ArrayList<RequestParam> buildTokenOnlyParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		requestParams.add(param);
		return requestParams;
	}

	/**
	 * paymentKey is whatever verifyPurchasePayload last stored, or null before any purchase has
	 * completed.
	 */
	final ArrayList<RequestParam> buildPaymentParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		requestParams.add(param);

		param = new RequestParam();
		param.name = "paymentKey";
		param.value = paymentKey;
		requestParams.add(param);

		return requestParams;
	}

	@Override
	public void onResponse(int requestCode, int responseCode, Object object) {
		// Request 146: success drops the receipt, clears purchaseInProgress, posts message 4 and
		// deletes the stored billing info.
		if (requestCode == 146) {
			if (responseCode == 1) {
				// Receipt verified by the server
				receiptData = null;
				purchaseInProgress = false;
				handler.sendEmptyMessage(4);
				TokenStorage.deleteBillingInfo(context);
			} else if (responseCode == 25) {
				// Code 25 passes the bad-request title and message as string ids in arg1 and arg2
				// of message 96 but keeps receiptData, so onDestroy will still persist it.
				purchaseInProgress = false;
				Message msg = new Message();
				msg.what = 96;
				msg.arg1 = R.string.shop_popup_bad_request_title;
				msg.arg2 = R.string.shop_popup_bad_request_message;
				handler.sendMessage(msg);
			} else {
				// Any other code saves the receipt under payloadId before clearing it, then
				// reports failure through message 96.
				TokenStorage.writeBillingInfo(context, Integer.toString(payloadId), receiptData.receipt,
						receiptData.signature, receiptData.productId);

				purchaseInProgress = false;
				receiptData = null;
				Message msg = new Message();
				msg.what = 96;
				msg.arg1 = R.string.t_purchase_fail;
				msg.arg2 = R.string.shop_popup_not_over_message;
				handler.sendMessage(msg);
			}
		} else if (requestCode == 131) {
			// Request 131: message 98 is posted and the profile is reloaded only on SUCCESS;
			// message 3 and the ACTION_PURCHASE_COMPLETE broadcast follow whatever the response
			// code.
			handler.sendEmptyMessage(98);
			if (responseCode == 1) {
				try {
					JSONObject response = new JSONObject((String) object);
					String code = response.optString("code");
					JSONObject data = response.optJSONObject("data");

					// On SUCCESS, store the returned profile data
					if ("SUCCESS".equals(code)) {
						MyProfile.getInstance().load(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
			handler.sendEmptyMessage(3);
			Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
			sendBroadcast(intent);
		} else if (requestCode == 161) {
			// Request 161: on SUCCESS, message 6 carries the string AesDecryptor.decryptString
			// returns for the securityKey and publicKey fields; a non-SUCCESS body with code 1
			// posts nothing after 98.
			handler.sendEmptyMessage(98);
			if (responseCode == 1) {
				try {
					JSONObject response = new JSONObject((String) object);
					String resultStatus = response.optString("code");

					if ("SUCCESS".equals(resultStatus)) {
						Message msg = new Message();
						msg.what = 6;
						msg.obj = AesDecryptor.decryptString(response.optString("securityKey"),
								response.optString("publicKey"));
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 11) {
				// In this branch and the two below, codes 11 and 21 mark the auth token invalid
				// with different reason strings and broadcast ACTION_INVALID_AUTH_TOKEN, and any
				// other failure posts message 99.
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else {
				handler.sendEmptyMessage(99);
			}
		} else if (requestCode == 162) {
			// Request 162: on SUCCESS the server's paymentKey string rides on message 8.
			handler.sendEmptyMessage(98);
			if (responseCode == 1) {
				try {
					JSONObject response = new JSONObject((String) object);
					String resultStatus = response.optString("code");
					JSONObject data = response.optJSONObject("data");

					if ("SUCCESS".equals(resultStatus)) {
						Message msg = new Message();
						msg.what = 8;
						msg.obj = response.optString("paymentKey");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else {
				handler.sendEmptyMessage(99);
			}
		} else if (requestCode == 163) {
			// Request 163: on SUCCESS message 10 carries "true".
			handler.sendEmptyMessage(98);
			if (responseCode == 1) {
				try {
					JSONObject response = new JSONObject((String) object);
					String resultStatus = response.optString("code");
					JSONObject data = response.optJSONObject("data");

					if ("SUCCESS".equals(resultStatus)) {
						Message msg = new Message();
						msg.what = 10;
						msg.obj = "true";
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (responseCode == 17) {
				/*
				 * Not complete yet: give up when the retry count reaches 7,
				 * otherwise report "false" so the check can run again
				 */
				if (retryCount == 7) {
					Message msg = new Message();
					msg.what = 96;
					msg.arg1 = R.string.shop_popup_bad_request_title;
					msg.arg2 = R.string.shop_popup_bad_request_message;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 10;
					msg.obj = "false";
					handler.sendMessage(msg);
				}
			} else if (responseCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else {
				handler.sendEmptyMessage(99);
			}
		}
	}

	/**
	 * Logs only when AppUtil reports the app as debuggable.
	 */
	void logDebug(String msg) {
		if (AppUtil.isDebuggable(context))
			Log.d("ShopPopupBuyGoldActivity", msg);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(reqCode, resultCode, data)) {
			// Not handled by billingHelper, handle it normally.
			super.onActivityResult(reqCode, resultCode, data);
		} else {
			logDebug("onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void onBackPressed() {
		// The back key is swallowed entirely while a purchase is in progress.
		if (!purchaseInProgress) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton && !purchaseInProgress) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shop_popup_buy_gold_activity);

		requestHelper = new ServerClient(context, this);
		initTiers();
		initViews();

		handler.sendEmptyMessage(5);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A receipt still pending at destruction is saved under payloadId before the billing
		// helper is disposed, so it outlives the activity.
		if (receiptData != null) {
			TokenStorage.writeBillingInfo(context, Integer.toString(payloadId), receiptData.receipt,
					receiptData.signature, receiptData.productId);
		}

		Log.d("ShopPopupBuyGoldActivity", "Destroying helper.");
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}
}
