/*
 * Watches a text field for the profile activity: each edit that leaves text in the field posts
 * message 3 to that activity's handler, and the other two callbacks do nothing.
 */
package com.mivafen.gimme.activity;

import android.text.Editable;
import android.text.TextWatcher;

class BirthYearWatcher implements TextWatcher {

	final ProfileInfoActivity activity;
	
	BirthYearWatcher(ProfileInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// A cleared field, or a null one, posts no message.
		if (s == null || s.length() == 0) return;
		
		// Message 3 moves focus on to the month once four digits are in.
		activity.handler.sendEmptyMessage(3);
	}
}
