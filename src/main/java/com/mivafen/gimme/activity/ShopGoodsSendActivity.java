/*
 * Shows one shop product passed in the launching Intent, optionally addressed to a celebrity, and
 * lets the user begin buying it. onCreate reads the "purchase_gift_goods_info" and
 * "celebrity_info" extras and creates the ServerClient before initViews fills the screen, so the
 * extras must be read first. The purchase button opens a PurchaseChoiceDialog whose listeners hold
 * this activity. Server replies reach onResponse, which posts message codes to the shared handler.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PurchaseChoiceDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsSendActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {

	Context context;
	ServerClient requestHelper;
	private ProgressDialog progressDialog;

	private Button backButton;
	private View toLayout;
	private ImageView gimmeIcon;
	private NetworkImageView profileImage;
	private TextView toName;
	private NetworkImageView goodsImage;
	private TextView goodsName;
	private TextView goodsTotalPrice;
	private TextView goodsPoint;
	private TextView goodsCount;
	private TextView goodsDate;
	private Button deleteButton;
	private Button purchaseButton;

	ShopProduct purchaseGoodsInfo;
	private CelebrityProfile celebrityInfo;

	private Handler handler = new ShopGoodsSendHandler(this);

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		toLayout = (View) findViewById(R.id.to_layout);
		profileImage = (NetworkImageView) findViewById(R.id.profile);
		gimmeIcon = (ImageView) findViewById(R.id.gimme_icon);
		toName = (TextView) findViewById(R.id.to_name);

		// With no celebrity extra the whole recipient row is hidden; otherwise its avatar and name
		// are shown, and the icon appears only when CodeManager holds the celebrity's code.
		if (celebrityInfo == null) {
			toLayout.setVisibility(View.GONE);
		} else {
			toLayout.setVisibility(View.VISIBLE);
			profileImage.setImageUrl(celebrityInfo.getProfileThumbnailImage(),
					ImageLoaderHolder.getImageLoader());
			toName.setText(celebrityInfo.getLocalizedName());
			boolean authorized = CodeManager.getInstance().containsCode(
					celebrityInfo.getCode());
			gimmeIcon.setVisibility(authorized ? View.VISIBLE : View.GONE);
		}

		goodsImage = (NetworkImageView) findViewById(R.id.goods_image);
		goodsName = (TextView) findViewById(R.id.goods_name);
		goodsTotalPrice = (TextView) findViewById(R.id.goods_total_price);
		goodsPoint = (TextView) findViewById(R.id.goods_point);
		goodsCount = (TextView) findViewById(R.id.goods_count);
		goodsDate = (TextView) findViewById(R.id.goods_date);
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		deleteButton.setVisibility(View.GONE);
		purchaseButton = (Button) findViewById(R.id.purchase);
		// Only the exact string "on" enables purchasing; any other value relabels the button as
		// expired, disables it and attaches no click listener.
		if (purchaseGoodsInfo.getEnable().equals("on")) {
			purchaseButton.setOnClickListener(this);
			purchaseButton.setEnabled(true);
		} else {
			purchaseButton.setText(R.string.shop_popup_expired);
			purchaseButton.setEnabled(false);
		}

		goodsImage.setImageUrl(purchaseGoodsInfo.getImage(),
				ImageLoaderHolder.getImageLoader());
		goodsName.setText(purchaseGoodsInfo.getLocalName());
		goodsCount
				.setText(getResources().getString(
						R.string.my_purchase_gift_inflate_count,
						AppUtil.formatNumberWithCommas((long) purchaseGoodsInfo
								.getCount())));

		// Each total is a unit price times the count, and the cast drops any fraction before
		// formatting; for example gold price 300 and count 2 give "G " plus the formatted 600.
		// Types "gold" and "shopGold" use the gold price, all others a money price chosen by the
		// profile country.
		if (purchaseGoodsInfo.getType().equals("gold")
				|| purchaseGoodsInfo.getType().equals("shopGold")) {
			goodsTotalPrice.setText("G "
					+ AppUtil.formatNumberWithCommas((long) (purchaseGoodsInfo
							.getPriceGold() * purchaseGoodsInfo.getCount())));
		} else {
			// The country is compared case-insensitively with "kr": a match shows the symbol
			// Currency reports for Locale.KOREA with getPriceLocal, any other country a "$ "
			// prefix with getPriceExt formatted as a decimal.
			if (MyProfile.getInstance().getCountry().toLowerCase().equals("kr")) {
				goodsTotalPrice.setText(Currency.getInstance(Locale.KOREA)
						.getSymbol()
						+ " "
						+ AppUtil
								.formatNumberWithCommas((long) (purchaseGoodsInfo
										.getPriceLocal()
										* purchaseGoodsInfo.getCount())));
			} else {
				goodsTotalPrice.setText("$ "
						+ AppUtil.formatDecimal(purchaseGoodsInfo
								.getPriceExt()
								* purchaseGoodsInfo.getCount()));
			}
		}

		// Points are scaled by the count too, so 50 points per item and 3 items show the formatted
		// 150 followed by " P".
		goodsPoint.setText(AppUtil.formatNumberWithCommas((long) (purchaseGoodsInfo
				.getPoint() * purchaseGoodsInfo.getCount())) + " P");
		// Uses context, which onCreate assigns before calling initViews.
		goodsDate.setText(AppUtil.formatDateWithPattern(context,
				purchaseGoodsInfo.getCreatedAt(),
				getResources().getString(R.string.date_template3)));
	}

	/**
	 * Each call starts a new worker thread, and nothing here stops two requests of the same type
	 * from running at once.
	 */
	void startRequestThread(int type) {
		new ShopGoodsSendLoadThread(this, type).start();
	}

	/**
	 * Builds a dialog only when none is showing, so repeated calls don't stack dialogs; it is
	 * indeterminate and not cancelable, and a failure to show it is printed and ignored.
	 */
	void showProgressDialog(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null,
						context.getResources().getString(R.string.please_wait),
						true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Clearing the reference lets the next showProgressDialog build a fresh dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The stored auth token is read on every call, so a token rewritten elsewhere is used by the
	 * next request.
	 */
	final ArrayList<RequestParam> createAuthParams() {
		ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		requestParams.add(param);
		return requestParams;
	}

	@Override
	public void onResponse(int requestCode, int responseCode, Object object) {
		// Only request code 131 is handled, and message 98 is posted for every response code
		// before the result is inspected.
		if (requestCode == 131) {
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
					// Parse and null-pointer failures are printed and swallowed.
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			} else if (responseCode == 2) {
				handler.sendEmptyMessage(99);
			} else if (responseCode == 11) {
				// Codes 11 and 21 both mark the token invalid, differing only in the reason
				// string, and broadcast ACTION_INVALID_AUTH_TOKEN; any other code adds nothing
				// after message 98.
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_INVALID");
				Intent intent = new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			} else if (responseCode == 21) {
				AppUtil.setAuthTokenInvalid(context,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent intent = new Intent(
						GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Request codes 1 and 2 close this screen for any result except RESULT_CANCELED, custom
		// result codes included; other request codes are ignored.
		switch (reqCode) {
		case 1:
			if (resultCode != RESULT_CANCELED) {
				finish();
			}
			break;
		case 2:
			if (resultCode != RESULT_CANCELED) {
				finish();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == deleteButton) {
		} else if (v == purchaseButton) {
			// The dialog gets separate direct and later listeners bound to this activity and no
			// cancel listener.
			PurchaseChoiceDialog dialog = new PurchaseChoiceDialog(context);
			dialog.setDirectListener(new ShopGoodsSendStarClickListener(this));
			dialog.setLaterListener(new ShopGoodsSendPurchaseClickListener(this));
			dialog.setCancelListener(null);
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shop_goods_send_activity);
		AppUtil.addActivity(this);

		// Both extras are cast without checks; initViews dereferences purchaseGoodsInfo, while a
		// missing celebrity_info is allowed and hides the recipient row.
		purchaseGoodsInfo = (ShopProduct) getIntent().getSerializableExtra(
				"purchase_gift_goods_info");
		celebrityInfo = (CelebrityProfile) getIntent()
				.getSerializableExtra("celebrity_info");

		requestHelper = new ServerClient(context, this);
		initViews();
	}
}
