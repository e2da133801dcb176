/*
 * Shows the account screen, with a back button and a button that opens PasswordChangeActivity.
 * Each resume posts message 2 to an AccountInfoHandler. fetchAccountInfo starts an
 * AccountInfoLoadThread, and the server reply comes back through onResponse as request 131. On
 * success the reply's data object is loaded into the MyProfile singleton and message 1 is posted.
 * Otherwise message 99 is posted, or for auth codes 11 and 21 the stored token is marked invalid
 * and ACTION_INVALID_AUTH_TOKEN is broadcast.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {
	Context context;
	ServerClient requestSender;

	private ProgressDialog progressDialog;

	// views
	private Button backButton;

	TextView findPasswordInput;

	private Button passwordButton;

	/**
	 * Null until a request 131 reply with code SUCCESS arrives; it then points at the MyProfile
	 * singleton itself.
	 */
	UserProfile accountInfo = null;

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		findPasswordInput = (TextView) findViewById(R.id.find_password_input);

		passwordButton = (Button) findViewById(R.id.password);
		passwordButton.setOnClickListener(this);
	}

	/**
	 * Each call starts a new AccountInfoLoadThread, so repeated calls start separate threads; the
	 * integer is handed to the thread unchanged.
	 */
	void fetchAccountInfo(int oldestIndex) {
		new AccountInfoLoadThread(this, oldestIndex).start();
	}

	/**
	 * Keeps at most one dialog in the field: if one is already showing, nothing happens. A failure
	 * to show is printed and the old reference stays.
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
	 * Clearing the reference after dismissing makes the next showProgressDialog build a new
	 * dialog.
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
	 * Reads the token through the context field, so onCreate must have run first.
	 */
	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> paramArray = new ArrayList<RequestParam>();
		RequestParam param1 = new RequestParam();
		param1.name = "authToken";
		param1.value = TokenStorage.readAuthToken(context);
		paramArray.add(param1);
		return paramArray;
	}

	@Override
	public void onResponse(int requestId, int resultCode, Object result) {
		switch (requestId) {
		case 131:
			// Message 98 goes out before the result code is examined, so it is sent for every
			// reply to request 131.
			handler.sendEmptyMessage(98);
			if (resultCode == 1) {
				try {
					// Malformed JSON is printed and dropped, and a code other than SUCCESS is
					// ignored: in both cases accountInfo keeps its old value and message 1 is not
					// sent.
					JSONObject resultObject = new JSONObject((String) result);

					String code = resultObject.optString("code");

					JSONObject accountJSON = resultObject.optJSONObject("data");

					if ("SUCCESS".equals(code)) {
						MyProfile.getInstance().load(accountJSON);
						accountInfo = MyProfile.getInstance();
						handler.sendEmptyMessage(1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (resultCode == 2) {
				handler.sendEmptyMessage(99);
			} else if (resultCode == 11) {
				// Codes 11 and 21 differ only in the stored reason string. Result codes not listed
				// here send nothing beyond message 98.
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			} else if (resultCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == passwordButton) {
			Intent intent = new Intent(context, PasswordChangeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.account_info_activity);
		AppUtil.addActivity(this);

		requestSender = new ServerClient(context, this);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, including the first one after onCreate.
		handler.sendEmptyMessage(2);
	}

	private Handler handler = new AccountInfoHandler(this);
}
