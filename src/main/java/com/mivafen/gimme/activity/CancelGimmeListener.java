/*
 * OK handler of the release confirmation dialog; message 14 makes FollowStarHandler show progress
 * and send request 110.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class CancelGimmeListener implements View.OnClickListener
{
	final FollowStarHandler handler;

	CancelGimmeListener(final FollowStarHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(final View v)
	{
		handler.activity.handler.sendEmptyMessage( 14 );
	}
}
