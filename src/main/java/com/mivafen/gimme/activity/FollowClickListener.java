package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.model.CodeManager;

/**
 * The heart button of the celebrity detail header. Following already: asks before releasing
 * (13 when the celebrity's status is off, else 15); not following: message 17 follows.
 */
class FollowClickListener implements View.OnClickListener {
	final CelebrityDetailActivity activity;

	FollowClickListener(CelebrityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (CodeManager.getInstance().containsCode(activity.celebrity.getCode())) {
			activity.handler.sendEmptyMessage(activity.celebrity.isStatus() ? 15 : 13);
		} else {
			activity.handler.sendEmptyMessage(17);
		}
	}
}
