package com.mivafen.gimme.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared by the nickname and comment fields: any edit refreshes both length counters.
 */
class NicknameCommentWatcher implements TextWatcher {

	final ProfileInfoActivity activity;
	
	NicknameCommentWatcher(ProfileInfoActivity activity) {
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
		activity.handler.sendEmptyMessage(2);
	}
}
