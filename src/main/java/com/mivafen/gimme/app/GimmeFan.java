package com.mivafen.gimme.app;

import android.app.Application;
import android.net.Uri;

/** The application: holds the card payment's result address between ResultRcvActivity and KCreditActivity. */
public class GimmeFan extends Application {

	public Uri paymentResultUri;
}
