/*
 * Registration screen that drives a chain of server requests through its handler and onResponse.
 * onCreate reads the extras, registers itself with AppUtil, then sends message 1 and message 2;
 * every keystroke in either field sends message 1 again. The complete button hides the keyboard
 * and sends message 3. In onResponse, 111 stores securityKey, a free e-mail (123) sends message 6,
 * a successful 122 writes the token and starts 131 itself, and 131 loads MyProfile before sending
 * message 7. securityKey must be set before buildRegisterParams runs, because the password is
 * encrypted with it.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AesEncryptor;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen: e-mail, password and the service agreement. The chain is 123 (is the e-mail
 * free), 122 (register, answers the auth token) and 131 (load the new user's profile); the
 * password goes out encrypted with the security key of request 111.
 */
public class RegistActivity extends CrashReportActivity
	implements TextWatcher, View.OnClickListener, ResponseListener {

	/**
	 * This activity itself; the params, intents and keyboard calls use it.
	 */
	Context activityContext;
	EditText idEdit;
	EditText pwEdit;
	CheckBox agreeCheckBox;
	Button completeButton;

	private Button backButton;
	private Button agreeButton;

	ServerClient netClient;

	/**
	 * Null until a 111 reply with code "SUCCESS" carries it; buildRegisterParams passes it to
	 * AesEncryptor.
	 */
	String securityKey;

	private ProgressDialog progressDialog;

	/**
	 * Taken from the opening intent's extras; null when the caller didn't pass them.
	 */
	String gimmeCommand;
	String gameLoginParameter;
	private Handler handler = new RegistHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.regist_activity);

		gimmeCommand = getIntent().getStringExtra("gimme_command");
		gameLoginParameter = getIntent().getStringExtra("gimme_game_login_parameter");

		// Closed with the login screen by AppUtil.finishSideActivities once the user is in.
		AppUtil.addSideActivity(this);

		netClient = new ServerClient(activityContext, this);
		initViews();

		// Message 1 is also what every text change sends, so sending it here runs it once for the
		// starting, empty fields.
		handler.sendEmptyMessage(1);
		// The security key for the password is fetched as the screen opens.
		handler.sendEmptyMessage(2);
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		idEdit = (EditText) findViewById(R.id.id);
		// Both fields share this activity as their watcher, so either one triggers onTextChanged.
		idEdit.addTextChangedListener(this);

		pwEdit = (EditText) findViewById(R.id.pw);
		pwEdit.addTextChangedListener(this);

		agreeCheckBox = (CheckBox) findViewById(R.id.agree);

		agreeButton = (Button) findViewById(R.id.service_agree);
		agreeButton.setOnClickListener(this);

		completeButton = (Button) findViewById(R.id.complete);
		completeButton.setOnClickListener(this);
	}

	final void startRequest(int type) {
		// Each request runs on its own RegistRequestThread, and the reply comes back through
		// onResponse.
		new RegistRequestThread(this, type).start();
	}

	final void showProgress(Context context) {
		// A new dialog is shown only when none is showing; it is indeterminate and can't be
		// cancelled, and any failure to show is printed and ignored.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(context, null,
						context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Cleared so the next showProgress builds a new dialog; if dismiss throws, the
				// reference stays.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final ArrayList<RequestParam> buildEmailParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam requestParam = new RequestParam();
		requestParam.name = "email";
		// The e-mail is sent exactly as typed, without trimming.
		requestParam.value = idEdit.getText().toString();
		params.add(requestParam);
		return params;
	}

	final ArrayList<RequestParam> buildRegisterParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam requestParam = new RequestParam();
		requestParam.name = "userId";
		requestParam.value = idEdit.getText().toString();
		params.add(requestParam);

		requestParam = new RequestParam();
		requestParam.name = "userPw";
		// Relies on securityKey from request 111; the plain password is never put in the params.
		requestParam.value = AesEncryptor.encryptString(securityKey, pwEdit.getText().toString());
		params.add(requestParam);

		requestParam = new RequestParam();
		requestParam.name = "udid";
		// The device's ANDROID_ID is sent as "udid".
		requestParam.value =
				Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		params.add(requestParam);

		requestParam = new RequestParam();
		requestParam.name = "country";
		requestParam.value = AppUtil.getSimCountry(activityContext);
		params.add(requestParam);

		requestParam = new RequestParam();
		requestParam.name = "language";
		requestParam.value = AppUtil.getLanguageCode(activityContext);
		params.add(requestParam);
		return params;
	}

	final ArrayList<RequestParam> buildAuthParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		RequestParam requestParam = new RequestParam();
		requestParam.name = "authToken";
		requestParam.value = TokenStorage.readAuthToken(activityContext);
		params.add(requestParam);
		return params;
	}

	@Override
	public void onResponse(int command, int resultCode, Object data) {
		if (command == 111) {
			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject((String) data);
					if ("SUCCESS".equals(json.optString("code"))) {
						// optJSONObject returns null when "data" is missing; the
						// NullPointerException catch covers that, and securityKey keeps its old
						// value.
						securityKey = json.optJSONObject("data").optString("securityKey");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		} else if (command == 123) {
			// 1: the e-mail is free, so the account is made; 18: it is already registered.
			if (resultCode == 1) {
				handler.sendEmptyMessage(6);
			} else {
				showFailure(resultCode);
			}
		} else if (command == 122) {
			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject((String) data);
					String authToken = json.optString("authToken");
					// Needs both "SUCCESS" and a non-empty token; anything else falls through to
					// message 98 alone.
					if ("SUCCESS".equals(json.optString("code")) && !TextUtils.isEmpty(authToken)) {
						MyProfile.getInstance().setUserId(idEdit.getText().toString());
						// Stored before 131, whose params read it back from TokenStorage.
						TokenStorage.writeAuthToken(activityContext, authToken);
						startRequest(131);
						// Returning skips message 98, so the progress stays up while 131 runs.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(98);
			} else {
				// For codes other than 18 and 2, showFailure only closes the progress.
				showFailure(resultCode);
			}
		} else if (command == 131) {
			// Message 98 is sent for every 131 reply before its result is checked.
			handler.sendEmptyMessage(98);
			if (resultCode == 1) {
				try {
					JSONObject json = new JSONObject((String) data);
					if ("SUCCESS".equals(json.optString("code"))) {
						MyProfile.getInstance().load(json.optJSONObject("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Message 7 is sent even when the code isn't "SUCCESS" or parsing failed, leaving
				// MyProfile unchanged.
				handler.sendEmptyMessage(7);
			} else {
				// Any result other than 1 sends message 99, the message showFailure sends for code
				// 2.
				handler.sendEmptyMessage(99);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the service agreement; agreeing to it checks the box.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Other request codes and results are ignored, and super is not called.
			handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed, so the screen slides out to the left.
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Going through onBackPressed gives the back button the same slide-left transition.
			onBackPressed();
		} else if (v == agreeButton) {
			// Request code 1 matches the check in onActivityResult.
			startActivityForResult(new Intent(activityContext, ServiceAgreeActivity.class), 1);
			overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == completeButton) {
			// Hiding the keyboard through idEdit also works when the focus is in the password
			// field.
			AppUtil.hideKeyboard(activityContext, idEdit);
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every change in either field, before the Editable callbacks.
		handler.sendEmptyMessage(1);
	}

	/** Closes the progress and tells why registering failed: 18 the e-mail is taken, 2 no network. */
	private void showFailure(int resultCode) {
		handler.sendEmptyMessage(98);
		if (resultCode == 18) {
			// Message 4 carries the dialog title resource in arg1 and the message resource in
			// arg2.
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = R.string.login_fail_alert_regist_title;
			msg.arg2 = R.string.regist_alert_message_already_email;
			handler.sendMessage(msg);
		} else if (resultCode == 2) {
			handler.sendEmptyMessage(99);
		}
	}
}
