/*
 * Searches for an account either by email, typed in emailInput, or by user id, typed in
 * passwordInput. Clicks and text edits only post numbered messages to a FindAccountHandler, and
 * startTask runs a FindAccountLoadThread for each task. ServerClient replies arrive in onResponse.
 * On a match, onResponse records searchType and searchValue and posts message 5. Otherwise it
 * posts message 2, with a title and a body string resource id in arg1 and arg2, or message 99 on
 * result 2 of the email search.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;

public class FindAccountActivity extends CrashReportActivity
		implements TextWatcher, View.OnClickListener, ResponseListener {

	/** Views **/
	private Button backButton;
	EditText emailInput;
	EditText passwordInput;
	Button findEmailButton;
	Button findPasswordButton;

	
	private ProgressDialog progressDialog;
	

	/**
	 * Set only in onResponse, just before message 5 is posted.
	 */
	String searchValue;
	/**
	 * 1 when the email search matched and 2 when the user-id search matched; it keeps its previous
	 * value otherwise.
	 */
	int searchType;
	
	/** models **/
	Context activityContext;

	ServerClient requestSender;
	
	private Handler handler = new FindAccountHandler(this);


	private void initViews() {
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		emailInput = (EditText)findViewById(R.id.find_eamil_input);
		emailInput.addTextChangedListener(this);
		
		passwordInput = (EditText)findViewById(R.id.find_password_input);
		passwordInput.addTextChangedListener(this);
		
		findEmailButton = (Button)findViewById(R.id.find_email);
		findEmailButton.setOnClickListener(this);
		
		findPasswordButton = (Button)findViewById(R.id.find_password);
		findPasswordButton.setOnClickListener(this);
	}
	
	void startTask(int taskId) {
		FindAccountLoadThread loadThread = new FindAccountLoadThread
				(this, taskId);
		loadThread.start();
	}
	
	void showProgress(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			try {
				String msg = context.getResources().getString(R.string.please_wait);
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
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads emailInput, the same field buildEmailParams reads, but sends it under the name
	 * mobileNumber.
	 */
	final ArrayList<RequestParam> buildMobileParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		
		RequestParam mobileParam = new RequestParam();
		mobileParam.name = "mobileNumber";
		mobileParam.value = emailInput.getText().toString();
		params.add(mobileParam);
		
		return params;
	}
	
	/**
	 * The user id is taken from passwordInput.
	 */
	final ArrayList<RequestParam> buildUserIdParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		
		RequestParam userIdParam = new RequestParam();
		userIdParam.name = "userId";
		userIdParam.value = passwordInput.getText().toString();
		params.add(userIdParam);
		
		return params;
	}
	
	final ArrayList<RequestParam> buildEmailParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		
		RequestParam emailParam = new RequestParam();
		emailParam.name = "email";
		emailParam.value = emailInput.getText().toString();
		params.add(emailParam);
		
		return params;
	}

	@Override
	public void onResponse(int api, int result, Object object) {
		// 125: password search by user id, 123: email search
		if (api == 125) {
			// Posted for every result code of this request.
			handler.sendEmptyMessage(98);
			if (result == 1) {
				searchType = 2;
				// Read when the reply arrives, not when the request was sent, so an edit made in
				// between is what gets recorded.
				searchValue = passwordInput.getText().toString();
				handler.sendEmptyMessage(5);
			} else if (result == 27) {
				// arg1 and arg2 carry string resource ids for the title and the body.
				Message message = new Message();
				message.what = 2;
				message.arg1 = R.string.find_account_search_fail_password_title;
				message.arg2 = R.string.login_fail_alert_message_unregist_email;
				handler.sendMessage(message);
			}
		} else if (api == 123) {
			handler.sendEmptyMessage(98);
			// For the email search, code 18 is the branch that records a match, while code 1 posts
			// the failure message. This is the reverse of the user-id branch, where 1 records the
			// match.
			if (result == 18) {
				searchType = 1;
				searchValue = emailInput.getText().toString();
				handler.sendEmptyMessage(5);
			} else if (result == 1) {
				Message message = new Message();
				message.what = 2;
				message.arg1 = R.string.find_account_find_email_validation_title;
				message.arg2 = R.string.login_fail_alert_message_unregist_email;
				handler.sendMessage(message);
			} else if (result == 2) {
				handler.sendEmptyMessage(99);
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
			onBackPressed();
		} else if (v == findEmailButton) {
			handler.sendEmptyMessage(3);
		} else if (v == findPasswordButton) {
			handler.sendEmptyMessage(4);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.find_account);
		requestSender = new ServerClient(activityContext, this);
		
		AppUtil.addActivity(this);
		
		initViews();
		// Posted once at startup; it is the same code that every text edit posts.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both inputs share this watcher, so an edit in either field posts message 1.
		if (s != null) {
			handler.sendEmptyMessage(1);
		}
	}
}
