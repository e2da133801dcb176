/*
 * Keeps the birth month input at 12 or below by restoring the text captured just before an edit
 * that goes over. After every non-empty edit it posts message 3 so ProfileInfoHandler can move
 * focus along the birth date fields.
 */
package com.mivafen.gimme.activity;

import android.text.Editable;
import android.text.TextWatcher;

class BirthMonthWatcher implements TextWatcher {

	final ProfileInfoActivity activity;
	
	String previousText;
	
	BirthMonthWatcher(ProfileInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s.toString();
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.length() == 0) return;
		
		// For example, typing 3 after 1 gives 13, which is over 12, so 1 is put back from
		// previousText.
		if (Integer.parseInt(s.toString()) > 12) {
			activity.birthMonthInput.setText(previousText);
		}
		
		activity.handler.sendEmptyMessage(3);
	}
}
