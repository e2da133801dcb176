/*
 * Shows the service terms and the personal-information policy in two WebViews and lets the user go
 * back or accept both. onCreate binds the views and posts message 1 to messageHandler.
 * setupTermsView and setupPersonalView each configure one WebView, post message 97 and load a page
 * address built from a server base, a string-resource path and a language parameter. The agree-all
 * button sets RESULT_OK before leaving, so the caller can tell agreement from a plain back press,
 * which keeps the default result.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomWebViewClient;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

public class ServiceAgreeActivity extends CrashReportActivity implements View.OnClickListener
{
	Context context;

	private Button backButton;
	private Button agreeAllButton;

	private WebView termsView;
	private WebView personalView;

	Handler messageHandler = new ServiceAgreeHandler(this);
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.context = this;

		setContentView(R.layout.service_agree_activity);

		bindViews();
		// Posted after bindViews so the handler finds both WebViews already assigned.
		this.messageHandler.sendEmptyMessage(1);
	}

	private void bindViews()
	{
		this.backButton = (Button) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);

		this.agreeAllButton = (Button) findViewById(R.id.service_all_agree);
		this.agreeAllButton.setOnClickListener(this);

		this.termsView = (WebView) findViewById(R.id.terms);
		this.personalView = (WebView) findViewById(R.id.personal);
	}

	/**
	 * Shows at most one indeterminate, non-cancelable dialog; exceptions are printed and ignored.
	 */
	final void showProgress(Context context)
	{
		if (this.progressDialog == null || !this.progressDialog.isShowing())
		{
			try
			{
				this.progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	final void setupTermsView()
	{
		this.termsView.getSettings().setJavaScriptEnabled(true);
		this.termsView.setWebViewClient(new CustomWebViewClient(this.context));
		this.termsView.getSettings().setSupportZoom(true);
		this.termsView.getSettings().setLoadWithOverviewMode(true);
		this.termsView.getSettings().setUseWideViewPort(true);
		this.termsView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// With caching disabled, each visit fetches the page from the server again.
		this.termsView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.termsView.setHorizontalScrollBarEnabled(false);
		this.termsView.setVerticalScrollbarOverlay(true);
		// The terms view gets ServiceAgreeProgressClient while the personal view gets
		// ServiceAgreeWebClient; both are built with this activity.
		this.termsView.setWebChromeClient(new ServiceAgreeProgressClient(this));

		this.messageHandler.sendEmptyMessage(97);

		// Debuggable builds load the page from the test server
		String endpoint = System.getProperty("gimme.server", AppUtil.isDebuggable(this.context) ? "http://203.0.113.10:6001" : "https://app.example:6001");
		endpoint += getResources().getString(R.string.service_terms_url);
		// language_parameter_url is a format string filled with the supported language and
		// appended after the page path.
		String languageUrl = getResources().getString(R.string.language_parameter_url, AppUtil.getSupportedLanguage(this.context));
		endpoint += languageUrl;

		this.termsView.loadUrl(endpoint);
	}

	final void setupPersonalView()
	{
		this.personalView.getSettings().setJavaScriptEnabled(true);
		this.personalView.setWebViewClient(new CustomWebViewClient(this.context));
		this.personalView.getSettings().setSupportZoom(true);
		this.personalView.getSettings().setLoadWithOverviewMode(true);
		this.personalView.getSettings().setUseWideViewPort(true);
		this.personalView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		this.personalView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.personalView.setHorizontalScrollBarEnabled(false);
		this.personalView.setVerticalScrollbarOverlay(true);
		this.personalView.setWebChromeClient(new ServiceAgreeWebClient(this));

		this.messageHandler.sendEmptyMessage(97);

		// Same base choice as the terms page, followed by the personal-policy path.
		String endpoint = System.getProperty("gimme.server", AppUtil.isDebuggable(this.context) ? "http://203.0.113.10:6001" : "https://app.example:6001");
		endpoint += getResources().getString(R.string.service_person_url);
		String languageUrl = getResources().getString(R.string.language_parameter_url, AppUtil.getSupportedLanguage(this.context));
		endpoint += languageUrl;

		this.personalView.loadUrl(endpoint);
	}

	final void hideProgress()
	{
		// Clearing the field lets showProgress create a new dialog next time.
		if (this.progressDialog != null && this.progressDialog.isShowing())
		{
			try
			{
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
	}

	@Override
	public void onClick(View v)
	{
		if (v == this.backButton)
		{
			onBackPressed();
		}
		else if (v == this.agreeAllButton)
		{
			// Set before onBackPressed finishes the activity, so the result reaches the caller.
			setResult(Activity.RESULT_OK);
			// Reusing onBackPressed gives agreement the same left-slide transition as the back
			// button.
			onBackPressed();
		}
	}
}
