/*
 * Exits the app when the OK control of the splash notice image dialog is clicked.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.util.AppUtil;

class SplashNoticeOkListener implements View.OnClickListener {
    final SplashHandler handler;

    SplashNoticeOkListener(SplashHandler handler) {
        this.handler = handler;
    }

	@Override
	public void onClick(View v) {
		AppUtil.exitApp(handler.activity.context);
	}

}
