/*
 * Runs one network request off the UI thread, building its parameters by request code, 141 for
 * purchase and 131 for auth, and passing them to netClient.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class GiftLoadThread2 extends Thread
{
	public void run()
	{
		// Any other code still sends the request, with a null list.
		ArrayList arraylist = null;
		switch (requestCode)
		{
		case 141:
			arraylist = activity.buildPurchaseParams();
			break;
		case 131:
			arraylist = activity.buildAuthParams();
			break;
		}
		activity.netClient.request(requestCode, arraylist);
	}

	GiftLoadThread2(PurchasePopupGiftActivity purchasepopupgiftactivity, int i)
	{
		activity = purchasepopupgiftactivity;
		requestCode = i;
	}

	final PurchasePopupGiftActivity activity;
	private final int requestCode;
}
