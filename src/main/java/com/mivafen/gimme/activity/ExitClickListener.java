/*
 * Sends the user to an app update and then shuts the app down. Debuggable builds that have an
 * update URL route it in the app. All others open the store listing for this package.
 */
package com.mivafen.gimme.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.UrlRouter;

class ExitClickListener implements View.OnClickListener {
    final SplashActivity activity;

    ExitClickListener(SplashActivity activity) {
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
    	
    	// Runs after either branch, so the app exits whether the URL was routed or the store was
    	// opened.
    	AppUtil.exitApp(activity.context);
    }
}
