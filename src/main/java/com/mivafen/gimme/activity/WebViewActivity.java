package com.mivafen.gimme.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomWebViewClient;
import com.mivafen.gimme.fan.R;

/**
 * Shows the page whose address comes in the "url" extra (notices, point help, shop pages).
 */
public class WebViewActivity extends CrashReportActivity implements View.OnClickListener {

	private Button backButton;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links inside the page go through the app's own URL handling.
		webView.setWebViewClient(new CustomWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}
}
