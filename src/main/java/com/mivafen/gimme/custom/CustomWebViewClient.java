/*
 * WebView client that decides how each navigation is handled. Phone, SMS and mail links open
 * outside apps through intents, and audio or video file links open in a media app. A closing URL
 * finishes the hosting Activity. Any other URL is offered to UrlRouter first and loads in the
 * WebView only if the router does not take it.
 */
package com.mivafen.gimme.custom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivafen.gimme.util.UrlRouter;

/**
 * 웹뷰용 클라이언트
 *
 */
public class CustomWebViewClient extends WebViewClient {
	private Context context;
	private UrlRouter urlChecker;

	public CustomWebViewClient(Context ctx){
		context = ctx;
		urlChecker = new UrlRouter(ctx, 2);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling stops the WebView from loading any page whose certificate check fails.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Branches are tried in order, so a URL such as tel:123.mp3 takes the dialer branch and
		// never reaches the audio branch.
		if (url.startsWith("tel:")) {
			// ACTION_DIAL opens the dialer with the number; the user places the call.
			Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startIfHandled(tel);
		} else if (url.startsWith("sms:")) {
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			startIfHandled(sms);
		} else if (url.startsWith("mailto:")) {
			Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			startIfHandled(mailto);
		} else if (url.startsWith("kakaolink:")) {
			try {
				Intent i = new Intent(Intent.ACTION_SEND, Uri.parse(url));
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				// When no app accepts the share intent, the store page is loaded, goBack is
				// called, and false is returned so the WebView also processes the original URL
				// itself.
				view.loadUrl("https://market.android.com/details?id=com.kakao.talk");
				view.goBack();
				return false;
			}
		} else if("gimme://close".equalsIgnoreCase(url)) {
			((Activity)context).finish();
		} else if (url.endsWith(".mp3")) { // mp3, mp4 url 처리
			Intent audio = new Intent(Intent.ACTION_VIEW);
			audio.setDataAndType(Uri.parse(url), "audio/*");
			startIfHandled(audio);
		} else if (url.endsWith(".mp4") || url.endsWith(".3gp")) { // mp3, mp4 url 처리
			Intent audio = new Intent(Intent.ACTION_VIEW);
			audio.setDataAndType(Uri.parse(url), "video/*");
			startIfHandled(audio);
		} else {
			if(!urlChecker.handleUrl(url)) {
				view.loadUrl(url);
			}
		}

		// Returning true tells the WebView not to load the URL itself. Every branch returns here
		// except the failed share.
		return true;
	}

	/**
	 * Starts the intent and ignores ActivityNotFoundException, so a device without a matching app
	 * does not throw out of the URL callback.
	 */
	private void startIfHandled(Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on this device handles the action.
		}
	}
}
