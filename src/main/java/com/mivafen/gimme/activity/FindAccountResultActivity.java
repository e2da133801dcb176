/*
 * Shows the outcome of an account search, read from the "search_result_type" int and
 * "search_result" string extras, and offers back and login buttons. onCreate reads the extras,
 * binds the views and then posts message 1 to a FindAccountResultHandler; a login click posts
 * message 2. The package-private fields resultType, resultMessage, titleText and resultText can be
 * reached from that same-package handler.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

public class FindAccountResultActivity extends CrashReportActivity
		implements View.OnClickListener {

	/** Views **/
	private Button backButton;
	TextView titleText;
	TextView resultText;
	private Button loginButton;

	/** models **/
	Context activityContext;
	
	int resultType;
	String resultMessage;
	
	
	private Handler handler = new FindAccountResultHandler(this);
	
	private void initViews() {
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.title);
		resultText = (TextView)findViewById(R.id.result);
		
		loginButton = (Button)findViewById(R.id.login);
		loginButton.setOnClickListener(this);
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
		} else if (v == loginButton) {
			handler.sendEmptyMessage(2);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.find_account_result_activity);
		
		Intent i = getIntent();
		// Defaults to 0 when the extra is absent, and resultMessage is then null.
		resultType = i.getIntExtra("search_result_type", 0);
		resultMessage = i.getStringExtra("search_result");
		
		AppUtil.addActivity(this);
		
		initViews();
		// Posted after initViews, so the views are bound by the time the handler processes the
		// message.
		handler.sendEmptyMessage(1);
	}
}
