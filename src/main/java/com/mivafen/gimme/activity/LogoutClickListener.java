/*
 * Logs out of Twitter by clearing its stored data, then posts message 3, which SnsHandler treats
 * as a page update.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class LogoutClickListener implements View.OnClickListener {
	final SNSActivity activity;
	
	LogoutClickListener(SNSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtil.clearTwitter(activity.rootContext);
		activity.handler.sendEmptyMessage(3);
	}

}
