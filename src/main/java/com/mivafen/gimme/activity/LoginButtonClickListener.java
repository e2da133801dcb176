/*
 * Click handler that exits the app through AppUtil.exitApp with the login activity's context.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class LoginButtonClickListener implements View.OnClickListener {
	final LoginActivity	activity;

	LoginButtonClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		AppUtil.exitApp(activity.context);
	}
}
