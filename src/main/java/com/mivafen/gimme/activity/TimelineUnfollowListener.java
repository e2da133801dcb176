/*
 * OK handler of the first unfollow dialog that posts message 18, which opens the final unfollow
 * confirmation dialog.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class TimelineUnfollowListener
implements View.OnClickListener {

	final TimelineHandler holder;

	TimelineUnfollowListener(final TimelineHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		holder.activity.handler.sendEmptyMessage(18);
	}

}
