/*
 * Forwards a tap on the star filter button as message 2 to StarListActivity; clicks on any other
 * view are ignored.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.fan.R;

class FollowStarFilterClickListener implements View.OnClickListener
{
	final FollowStarActivity activity;

	FollowStarFilterClickListener(final FollowStarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		if( v.getId( ) == R.id.star_filter_btn_bg )
		{
			StarListActivity.sendStaticMessage( 2 );
		}
	}
}
