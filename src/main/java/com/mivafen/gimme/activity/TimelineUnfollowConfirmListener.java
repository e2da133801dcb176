/*
 * OK handler of the second unfollow dialog that posts message 19 through the handler's activity,
 * which shows progress and starts load 110.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class TimelineUnfollowConfirmListener
implements View.OnClickListener {

	final TimelineHandler holder;

	TimelineUnfollowConfirmListener(final TimelineHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		holder.activity.handler.sendEmptyMessage(19);
	}

}
