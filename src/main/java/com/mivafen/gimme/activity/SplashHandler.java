/*
 * Drives the splash startup flow on the handler's thread by message code: delayed loads, GCM
 * registration, version check, completion routing and alerts. The network-error and notice dialogs
 * both lead to the app exiting.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.gcm.GcmHelper;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.TokenStorage;

import java.util.Locale;

class SplashHandler extends Handler {
	final SplashActivity activity;
	
	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

    @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:	// check load complete
				// Nothing happens until the activity reports all data loaded, so a later code 1
				// has to trigger navigation. With a stored auth token it opens the main screen,
				// otherwise the login screen, and both get the pending command.
				if (activity.allDataLoaded()) {

					if (TokenStorage.hasAuthToken(activity.context)) {
						Intent intent = new Intent(activity.context, MainActivity.class);
	                	intent.putExtra("gimme_command", activity.command);
	                	// Reuses a MainActivity already on top and clears the activities above it
	                	// instead of stacking a new one.
	                	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					} 
					else {
						Intent intent = new Intent(activity.context, LoginActivity.class);
						intent.putExtra("gimme_command", activity.command);
						activity.startActivity(intent);
					}

				}
				break;
			case 2:	// GCM registration
				GcmHelper.register(activity.context);
				break;
			case 3:
				activity.startDelayedLoad(102);
				break;
			case 4:	// check version
				
				// Only a false result from checkVersion goes on to request the startup data.
				if (!activity.checkVersion(activity.context, msg.obj)) {
					activity.requestStartupData();
				}
				
				break;
				
			case 5:
				activity.startDelayedLoad(3);
				break;
			case 99:	// network error alert
				// Skips building a second dialog while one is already showing.
				if (activity.updateDialog == null || activity.updateDialog.isShowing() == false) {
					activity.updateDialog = new CustomPopupDialog(activity);
					activity.updateDialog.setTitle(R.string.t_dialog_network_fail);
					activity.updateDialog.setMessage(R.string.network_fail_message);
					// API 17 and up exit through the dismiss listener. Older versions make the
					// dialog non-cancelable and exit from the OK button instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						activity.updateDialog.setOkButton(android.R.string.ok, null);
						activity.updateDialog.setOnDismissListener(new SplashDismissListener(this));
					} else {
						activity.updateDialog.setCancelable(false);
						activity.updateDialog.setOkButton(android.R.string.ok, new SplashRetryListener(this));
					}
					activity.updateDialog.show();
				}
				break;
			case 6:	// notice alert
 
				String noticeImg = "http://notice.example/popup/notice_default.png";
				// Picks the notice image by language code. Chinese splits further on whether the
				// default locale's country is TW, and any other language keeps the default image.
				if ("ko".equals(AppUtil.getLanguageCode(activity.context))) {
					noticeImg = "http://notice.example/popup/notice_ko.png";
				} else if ("ja".equals(AppUtil.getLanguageCode(activity.context))) {
					noticeImg = "http://notice.example/popup/notice_ja.png"; 
				} else if ("zh".equals(AppUtil.getLanguageCode(activity.context))) {
					noticeImg = "TW".equals(Locale.getDefault().getCountry()) 
									? "http://notice.example/popup/notice_zh_tw.png"
									: "http://notice.example/popup/notice_zh.png";
				}
				
				final CustomPopupDialog noticeDialog = new CustomPopupDialog(activity.context);
				// Non-cancelable, so the image's OK listener, which exits the app, is the only way
				// out.
				noticeDialog.setCancelable(false);
				noticeDialog.setImage(noticeImg, new SplashNoticeOkListener(this));
				noticeDialog.show();
				
				
				break;
		}
	}

}
