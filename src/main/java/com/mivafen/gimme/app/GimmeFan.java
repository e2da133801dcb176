package com.mivafen.gimme.app;

import android.app.Application;
import android.net.Uri;

import com.android.volley.a.ImageLoaderHolder;

/**
 * The application: sets up the shared image loader, and holds the card payment's result address
 * between ResultRcvActivity and KCreditActivity.
 */
public class GimmeFan extends Application {

	public Uri paymentResultUri;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderHolder.init(this);
	}
}
