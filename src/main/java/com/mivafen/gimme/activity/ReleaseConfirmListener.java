/*
 * OK handler of the inactive-star dialog; sending 13 makes FollowStarHandler show the second,
 * release confirmation dialog.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class ReleaseConfirmListener implements View.OnClickListener
{
	final FollowStarHandler handler;

	ReleaseConfirmListener(final FollowStarHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(final View v)
	{
		handler.activity.handler.sendEmptyMessage( 13 );
	}
}
