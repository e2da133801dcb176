/*
 * Forwards a click by posting empty message 16 to the handler of the owning handler's activity.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class HandlerClickListener implements View.OnClickListener {
	final CelebrityDetailHandler owner;

	HandlerClickListener(CelebrityDetailHandler celebrityDetailHandler) {
		owner = celebrityDetailHandler;
	}

	@Override
	public void onClick(View view) {
		owner.activity.handler.sendEmptyMessage(16);
	}

}
