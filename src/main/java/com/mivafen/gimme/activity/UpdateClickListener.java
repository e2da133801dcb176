/*
 * Opens an app update. Debuggable builds with a non-empty update URL route it through UrlRouter,
 * and all others open the store listing for this package. Unlike the exit listener, it leaves the
 * app running.
 */
package com.mivafen.gimme.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.UrlRouter;

class UpdateClickListener implements View.OnClickListener {
    final SplashActivity activity;

    UpdateClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    	if (AppUtil.isDebuggable(activity.context) && !TextUtils.isEmpty(activity.updateUrl)) {
    		new UrlRouter(activity.context).handleUrl(activity.updateUrl);
    	} else {
    		Uri marketUri = Uri.parse("market://details?id=" + activity.context.getPackageName());
    		AppUtil.openUri(activity.context, marketUri);
		}

    }
}
