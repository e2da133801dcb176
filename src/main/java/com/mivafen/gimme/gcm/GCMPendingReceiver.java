/*
 * Routes a tap on a push notification into the app. Intents whose action is not the package name
 * plus ".PENDING_INTENT" are ignored. Otherwise the "url" extra is passed on as "gimme_command",
 * with "from_push" set, in one of two ways. If the app is on top, it goes out as an
 * application-command broadcast; if not, the launcher activity is started with it. In both cases
 * the stored push count is then reset.
 */
package com.mivafen.gimme.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

public class GCMPendingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is built from the package name so it matches the content intent that
		// GCMReceiver puts on each notification.
		String action = context.getPackageName() + ".PENDING_INTENT";
		if (action.equals(intent.getAction()) == false) {
			return;
		}

		String url = intent.getStringExtra("url");

		boolean isRunning = AppUtil.isProcessRunning(context, context.getPackageName());
		boolean isRunningTop = AppUtil.isTopActivityPackage(context, context.getPackageName());

		if (AppUtil.isDebuggable(context) == true) {
			Log.e("GCMPendingReceiver", "url:" + url);
			Log.e("GCMPendingReceiver", "isRunning gimme:" + isRunning + ", isRunningTop:" + isRunningTop);
		}

		// When the app is already in front, a broadcast lets it run the command in place;
		// otherwise the app must be brought up first.
		if (isRunningTop) {

			Intent broadcastIntent = new Intent(GimmeBroadcastReceiver.ACTION_APPLICATION_COMMAND);

			broadcastIntent.putExtra("gimme_command", url);
			broadcastIntent.putExtra("from_push", true);

			context.sendBroadcast(broadcastIntent);
		} else {

			Intent startIntent = new Intent();
			startIntent.setAction(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.putExtra("gimme_command", url);
			startIntent.putExtra("from_push", true);
			// NEW_TASK is required when starting an activity from a receiver context. CLEAR_TOP
			// with SINGLE_TOP reuses an existing launcher activity instead of stacking a new copy
			// on top.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startIntent.setComponent(AppUtil.findLauncherComponent(context, context.getPackageName()));

			context.startActivity(startIntent);
		}

		// Reset runs on both paths, so a count of 3 drops back and the next celebrity message is
		// shown as 1.
		AppUtil.resetGcmContentNumber(context);
	}
}
