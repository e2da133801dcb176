/*
 * Activity whose content view is the activity_slidemenu layout; callers inflate their own layouts
 * into its SlideMenu with inflateContent. onContentChanged looks up the SlideMenu after each
 * content change, and onCreate installs a CrashHandler as default uncaught exception handler
 * unless one is present.
 */
package com.mivafen.gimme.custom;

import android.os.Bundle;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.slidemenu.SlideMenu;
import com.mivafen.gimme.util.CrashHandler;

public class SlideMenuActivity extends android.support.v4.app.FragmentActivity {

	private SlideMenu slideMenu;
	
	public void inflateContent(int layoutResID) {
		// Before the content view is set, slideMenu is null and nothing is inflated.
		if (slideMenu != null)
			getLayoutInflater().inflate(layoutResID, slideMenu, true);
	}
	
	public SlideMenu getSlideMenu() {
		return slideMenu;
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slidemenu);
		
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
	}
}
