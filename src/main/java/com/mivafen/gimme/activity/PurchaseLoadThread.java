/*
 * Background thread that builds parameters by request code (170 token, 131 auth, 141 purchase) and
 * sends them through apiClient.request.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class PurchaseLoadThread extends Thread
{
	public void run()
	{
		// An unknown code still sends the request, with null parameters.
		ArrayList arraylist = null;
		switch (requestCode)
		{
		case 170:
			arraylist = activity.buildTokenParams();
			break;
		case 131:// '\203'
			arraylist = activity.buildAuthParams();
			break;
		case 141:// '\215'
			arraylist = activity.buildPurchaseParams();
			break;
		}
		activity.apiClient.request(requestCode, arraylist);
	}

	PurchaseLoadThread(PurchaseItemActivity purchaseitemactivity, int i)
	{
		activity = purchaseitemactivity;
		requestCode = i;
	}

	final PurchaseItemActivity activity;
	private final int requestCode;
}
