package com.mivafen.gimme.util;

import android.content.Context;
import android.util.Log;

/**
 * Installed as the default handler of uncaught errors by the first activity created: logs the
 * error, finishes the app's activities and ends the process, so that the app starts afresh
 * instead of staying in a broken state.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "CrashHandler";

	private Context context;

	public CrashHandler(Context context)
	{
		this.context = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e(TAG, "Uncaught error in thread " + thread.getName() + " of " + context.getPackageName(), ex);

		AppUtil.finishSideActivities();
		AppUtil.clearSideActivities();
		AppUtil.finishActivities();
		AppUtil.clearActivities();

		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
