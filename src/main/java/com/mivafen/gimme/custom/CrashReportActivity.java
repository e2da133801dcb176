/*
 * Installs a CrashHandler as the process-wide default uncaught exception handler when this
 * activity is created, unless one is already installed.
 */
package com.mivafen.gimme.custom;

import android.app.Activity;
import android.os.Bundle;

import com.mivafen.gimme.util.CrashHandler;

public class CrashReportActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//오류 처리하기
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
	}

}
