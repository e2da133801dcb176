/*
 * Collects a phone number, an email and a message on a help screen, and submits them as a feedback
 * request with device details and the stored auth token attached. Text edits and button clicks
 * only post numbered messages to an EmailHelpHandler. startTask runs work on an
 * EmailHelpLoadThread, requests go through ServerClient, and the server's answer comes back in
 * onResponse. onResponse posts further handler messages or, on token failures, marks the token
 * invalid and broadcasts ACTION_INVALID_AUTH_TOKEN. Package-private fields such as sendButton,
 * emailInput and requestSender can be reached from those same-package helpers.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailHelpActivity extends CrashReportActivity
		implements TextWatcher, View.OnClickListener, ResponseListener {

	/** Views **/
	private Button backButton;
	/**
	 * Disabled in initViews, and no code in this class enables it again.
	 */
	Button sendButton;
	private EditText phoneInput;
	EditText emailInput;
	EditText contentInput;
	
	private ProgressDialog progressDialog;
	
	/** models **/
	Context activityContext;

	ServerClient requestSender;
	
	/**
	 * Built in the field initializer, which runs before onCreate, so it already exists when
	 * initViews attaches listeners that post to it.
	 */
	private Handler handler = new EmailHelpHandler(this);
	
	private void initViews() { 
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		sendButton = (Button)findViewById(R.id.send);
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(this);
		
		
		phoneInput = (EditText)findViewById(R.id.phone);
		emailInput = (EditText)findViewById(R.id.email);
		emailInput.addTextChangedListener(this);

		contentInput = (EditText)findViewById(R.id.content);
		contentInput.addTextChangedListener(this);
	}
	
	/**
	 * Each call creates and starts a new EmailHelpLoadThread, so repeated calls run on separate
	 * threads; taskId is passed through unchanged.
	 */
	void startTask(int taskId) {
		EmailHelpLoadThread loadThread = new EmailHelpLoadThread
				(this, taskId);
		loadThread.start();
	}
	
	void showProgress(Context context) {
		// Avoids stacking a second dialog while one is showing; a dismissed or never-created
		// dialog is replaced.
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				String msg = context.getResources().getString(R.string.please_wait);
				// The last two arguments make the dialog indeterminate and not cancelable, so the
				// user cannot back out of it; any exception thrown here is only printed.
				progressDialog = ProgressDialog.show(context, null, msg, true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				// Cleared only after dismiss returns normally, so if dismiss throws, the reference
				// stays for a later attempt.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the OS, device and app version info appended to the feedback text.
	 */  
	private String buildDeviceInfo() {
	    // Starts with three newlines so the block sits below the user's own text once
	    // buildFeedbackParams appends it. Each section is a ruled header followed by key/value
	    // lines.
	    String deviceInfo = "\n\n\n";
	    deviceInfo += "============================\n";
	    deviceInfo += " Android OS\n";
	    deviceInfo += "============================\n";
	    deviceInfo += "OS Ver: " + Build.VERSION.RELEASE + "\n";
	    deviceInfo += "\n";

	    deviceInfo += "============================\n";
	    deviceInfo += " Device Info\n";
	    deviceInfo += "============================\n";
	    deviceInfo += "Model: " + Build.MODEL + "\n";

	    deviceInfo += "\n";

	    deviceInfo += "============================\n";
	    deviceInfo += " Gimme Info\n";
	    deviceInfo += "============================\n";
	    // Reads activityContext, which onCreate sets, so this must not run before onCreate.
	    deviceInfo += " Gimme Ver: " + AppUtil.getAppVersionName(activityContext) + "\n";
	    deviceInfo += " Gimme Code: " + AppUtil.getAppVersionCode(activityContext) + "\n";
	    
	    return deviceInfo;
	}
	
	/**
	 * Returns four params in a fixed order: feedbackNo, feedbackEmail, contents and authToken. The
	 * inputs are sent as typed, empty strings included; only contents is altered, by appending the
	 * buildDeviceInfo block.
	 */
	final ArrayList<RequestParam> buildFeedbackParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		
		RequestParam phoneParam = new RequestParam();
		phoneParam.name = "feedbackNo";
		phoneParam.value = phoneInput.getText().toString();
		params.add(phoneParam);
		
		RequestParam emailParam = new RequestParam();
		emailParam.name = "feedbackEmail";
		emailParam.value = emailInput.getText().toString();
		params.add(emailParam);
		
		RequestParam contentParam = new RequestParam();
		String conentsInputData = contentInput.getText().toString();
		String deviceInfo = buildDeviceInfo();
		conentsInputData += deviceInfo;
		contentParam.name = "contents";
		contentParam.value = conentsInputData;
		params.add(contentParam);

		RequestParam tokenParam = new RequestParam();
		tokenParam.name = "authToken";
		// The token is read from storage at call time, not cached by this activity.
		tokenParam.value = TokenStorage.readAuthToken(activityContext);

		params.add(tokenParam);

		return params;
	}
	
	@Override
	public void onResponse(int api, int result, Object object) {
		// 118: feedback request
		if (api == 118) {
			// Posted for every result code, before the branches run, so it happens whether or not
			// the request succeeded.
			handler.sendEmptyMessage(98);
			if (result == 1) {
				try {
					// Expects the payload to be a JSON string. A null payload or malformed JSON
					// ends in the catch blocks below, and no further message is posted.
					JSONObject dataObject = new JSONObject((String)object);
					String resultMessage = dataObject.optString("code");
					// Only the exact "SUCCESS" code posts message 4; any other code is ignored.
					if ("SUCCESS".equals(resultMessage)) {
						handler.sendEmptyMessage(4);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
			} else if (result == 11) {
				// Codes 11 and 21 differ only in the reason string recorded; both then send the
				// same broadcast.
				AppUtil.setAuthTokenInvalid(activityContext,
						"REASON_AUTH_TOKEN_INVALID");
				Intent i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(i);
			} else if (result == 21) {
				AppUtil.setAuthTokenInvalid(activityContext,
						"REASON_AUTH_TOKEN_EXPIRED");
				Intent i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
				sendBroadcast(i);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, 
				R.anim.viewflipper_slide_out_left);
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Hides the soft keyboard using contentInput before leaving.
			AppUtil.hideKeyboard(activityContext, contentInput);
			onBackPressed();
		} else if (v == sendButton) {
			AppUtil.hideKeyboard(activityContext, contentInput);
			// Sending goes through the handler rather than calling startTask directly.
			handler.sendEmptyMessage(2);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initViews and any request, because buildFeedbackParams and the
		// keyboard calls read it.
		activityContext = this;
		setContentView(R.layout.email_activity);

		// This activity passes itself as the listener, so replies arrive in onResponse.
		requestSender = new ServerClient(activityContext, this);
		
		initViews();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit to emailInput or contentInput posts message 1. phoneInput has no watcher, so
		// its edits post nothing.
		if (s != null) {
			handler.sendEmptyMessage(1);
		}
	}
}
