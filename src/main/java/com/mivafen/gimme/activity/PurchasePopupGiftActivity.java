/*
 * Popup that buys a gift goods item. onCreate reads the goods and the payment type from the
 * intent; if either is missing it sends message 2 and stops, otherwise it builds the views and
 * sends message 1. The +/- buttons keep the count between 1 and 999 and send message 1 after each
 * press. In card mode the purchase button opens KCreditActivity and onActivityResult turns the
 * outcome into message 7 or 10; in gold mode the button gets GiftRefreshClickListener instead.
 * Network replies arrive in onResponse: a successful 141 sets purchaseDone, and that flag decides
 * whether the later profile reply (131) sends message 6 or 9.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.danal.KCreditActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ItemDetail;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup buying one gift goods: its images, a count of 1 to 999 and the total. "gift_gold" names
 * how it is paid: "gold" or "chinaGold" with the user's gold (request 141), "danalLocal" or
 * "danalExt" by card (KCreditActivity, request code 1).
 */
public class PurchasePopupGiftActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {

	/**
	 * This activity itself, set in onCreate; used for the intents, the request params and the
	 * ServerClient.
	 */
	Context activityContext;
	ServerClient netClient;
	private ProgressDialog progressDialog;

	/**
	 * From the "purchase_gift_goods_info" extra; when it is null the views are never built.
	 */
	ItemDetail goodsInfo;
	/**
	 * From the "gift_gold" extra; it picks the gold or the card path in initViews and becomes the
	 * "type" request param.
	 */
	String giftGold;
	/** The card payment's own message when it ended without paying; shown once by message 10. */
	String activityResult = "";
	/**
	 * Set to true only by a successful 141 reply; the 131 reply reads it to choose message 6 or 9.
	 */
	private boolean purchaseDone;

	SmartViewPager pager;
	TextView goodsNameView;
	TextView goodsPointView;
	TextView goodsTotalPriceView;
	View goodsTotalIconView;
	EditText goodsCountEdit;
	ImageButton decreaseButton;
	ImageButton increaseButton;
	private Button purchaseButton;
	private Button cancelButton;

	Handler handler = new PurchasePopupGiftHandler(this);

	private void initViews() {
		pager = (SmartViewPager) findViewById(R.id.pager);
		pager.setAdapter(new GiftImagePagerAdapter(this, activityContext));
		goodsNameView = (TextView) findViewById(R.id.goods_name);
		goodsPointView = (TextView) findViewById(R.id.goods_point);
		goodsTotalPriceView = (TextView) findViewById(R.id.goods_total_price);
		goodsTotalIconView = findViewById(R.id.goods_total_icon);
		goodsCountEdit = (EditText) findViewById(R.id.goods_count);
		// Starts at 1, the lowest count the decrease button leaves.
		goodsCountEdit.setText("1");
		decreaseButton = (ImageButton) findViewById(R.id.decrease);
		decreaseButton.setOnClickListener(this);
		increaseButton = (ImageButton) findViewById(R.id.increase);
		increaseButton.setOnClickListener(this);
		purchaseButton = (Button) findViewById(R.id.purchase);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		// With gold the purchase is request 141; by card it is the payment page.
		if (isGold()) {
			purchaseButton.setOnClickListener(new GiftRefreshClickListener(this));
		} else {
			purchaseButton.setOnClickListener(this);
		}
	}

	/**
	 * Only "gold" and "chinaGold" count as gold; any other value, including both card types, takes
	 * the card path.
	 */
	private boolean isGold() {
		return "gold".equals(giftGold) || "chinaGold".equals(giftGold);
	}

	/** The image index a pager page shows: pages run on past the images and wrap. */
	final int getRealPosition(int position) {
		int size = goodsInfo.getImages().size();
		// With 3 images, page 7 shows image 7 % 3 = 1; with no images it returns 0, because % 0
		// would throw ArithmeticException.
		return size == 0 ? 0 : position % size;
	}

	final void startRequest(int requestCode) {
		// Each request runs on its own GiftLoadThread2, and the reply comes back through
		// onResponse.
		new GiftLoadThread2(this, requestCode).start();
	}

	void showProgress(Context context) {
		// A new dialog is shown only when none is showing, so repeated calls don't stack dialogs;
		// it is indeterminate and can't be cancelled.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Clearing the reference makes the next showProgress build a fresh dialog; if
				// dismiss throws, the reference is kept.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The goods id (ItemDetail keeps it as its count), the payment type, the count and the token. */
	final ArrayList<RequestParam> buildPurchaseParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "goodsId";
		param.value = goodsInfo.getCount();
		params.add(param);

		param = new RequestParam();
		param.name = "type";
		param.value = giftGold;
		params.add(param);

		param = new RequestParam();
		param.name = "cnt";
		// Sends the field's raw text, not the value that count() parses.
		param.value = goodsCountEdit.getText().toString();
		params.add(param);

		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(activityContext);
		params.add(param);
		return params;
	}

	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(activityContext);
		params.add(param);
		return params;
	}

	/**
	 * Empty or non-numeric text gives 0: purchase then does nothing, decrease leaves the text as
	 * it is, and increase sets it to 1 because 0 < 999.
	 */
	private int count() {
		try {
			return Integer.parseInt(goodsCountEdit.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onResponse(int requestType, int responseCode, Object obj) {
		if (requestType == 141) {
			if (responseCode == 1) {
				// The gold is spent: refresh the profile, then show the completion.
				purchaseDone = true;
				handler.sendEmptyMessage(7);
			} else {
				// Every failed 141 sends message 98 first, then at most one message chosen by the
				// code.
				handler.sendEmptyMessage(98);
				if (responseCode == 29) {
					handler.sendEmptyMessage(8);
				} else if (responseCode == 25 || responseCode == 27) {
					// Codes 25 and 27 reuse message 2, the same one onCreate sends for invalid
					// goods info.
					handler.sendEmptyMessage(2);
				} else if (responseCode == 2) {
					handler.sendEmptyMessage(99);
				} else if (responseCode == 11) {
					// Codes 11 and 21 send no handler message; each marks the token invalid with
					// its own reason and broadcasts ACTION_INVALID_AUTH_TOKEN.
					AppUtil.setAuthTokenInvalid(activityContext, "REASON_AUTH_TOKEN_INVALID");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else if (responseCode == 21) {
					AppUtil.setAuthTokenInvalid(activityContext, "REASON_AUTH_TOKEN_EXPIRED");
					sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
				} else {
					// Any code not listed above ends in message 10, which the card path also sends
					// when payment fails.
					handler.sendEmptyMessage(10);
				}
			}
		} else if (requestType == 131) {
			// Message 98 is sent for every 131 reply, whatever its result.
			handler.sendEmptyMessage(98);
			if (responseCode == 1) {
				try {
					// The reply body is cast to String; a code other than "SUCCESS" or a parse
					// error leaves MyProfile as it was.
					JSONObject json = new JSONObject((String) obj);
					if ("SUCCESS".equals(json.optString("code"))) {
						MyProfile.getInstance().load(json.optJSONObject("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs even when the profile reply failed, so the completion or follow-up message is
			// still sent.
			if (purchaseDone) {
				handler.sendEmptyMessage(6);
			} else {
				handler.sendEmptyMessage(9);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// The card page closes with RESULT_OK and no message only once paid; its message, a
			// cancel or a close all end unpaid.
			if (resultCode == RESULT_OK && (data == null || data.getStringExtra("ActivityResult") == null)) {
				handler.sendEmptyMessage(7);
			} else {
				if (data != null && data.getStringExtra("ActivityResult") != null) {
					// Without a message in the result, activityResult keeps its earlier value,
					// which starts as "".
					activityResult = data.getStringExtra("ActivityResult");
				}
				handler.sendEmptyMessage(10);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == cancelButton) {
			finish();
		} else if (view == decreaseButton) {
			// A count of 1 stays 1; message 1 is sent even when the text did not change.
			if (count() > 1) {
				goodsCountEdit.setText(Integer.toString(count() - 1));
			}
			handler.sendEmptyMessage(1);
		} else if (view == increaseButton) {
			// 999 is the cap: a press at 999 changes nothing, but message 1 is still sent.
			if (count() < 999) {
				goodsCountEdit.setText(Integer.toString(count() + 1));
			}
			handler.sendEmptyMessage(1);
		} else if (view == purchaseButton && count() > 0) {
			Intent intent = new Intent(activityContext, KCreditActivity.class);
			intent.putExtra("kcredit_goods_id", String.valueOf(goodsInfo.getCount()));
			intent.putExtra("kcredit_cnt", goodsCountEdit.getText().toString());
			// Any type other than "danalLocal", "danalExt" included, is passed on as "danal_ext".
			intent.putExtra("gift_gold", "danalLocal".equals(giftGold) ? "danal_local" : "danal_ext");
			// Request code 1 is the one onActivityResult handles; other codes go to super.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.purchase_popup_gift_activity);

		goodsInfo = (ItemDetail) getIntent().getSerializableExtra("purchase_gift_goods_info");
		giftGold = getIntent().getStringExtra("gift_gold");
		// Created before the extras are checked, so it exists on both paths.
		netClient = new ServerClient(activityContext, this);
		if (goodsInfo == null || giftGold == null) {
			// Message 2 tells the goods info is invalid and closes the popup.
			handler.sendEmptyMessage(2);
			// Returning here skips initViews, so the view fields stay null and message 1 is not
			// sent.
			return;
		}
		initViews();
		// Message 1 is the same message every count change sends, so the first display goes
		// through it too.
		handler.sendEmptyMessage(1);
	}
}
