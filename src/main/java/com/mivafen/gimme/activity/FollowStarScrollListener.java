/*
 * Turns list scrolling into header movement on MainActivity. A negative delta from the scroller is
 * passed as a positive amount to scrollHeader, and a positive delta goes to resetHeaderOffset. A
 * zero delta or a missing scroller does nothing.
 */
package com.mivafen.gimme.activity;

import android.widget.AbsListView;

class FollowStarScrollListener implements AbsListView.OnScrollListener
{
	final FollowStarActivity activity;

	FollowStarScrollListener(final FollowStarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState)
	{
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount)
	{
		if( activity.scroller != null )
		{
			int scrollY = activity.scroller.computeScrollDelta( firstVisibleItem, visibleItemCount );
			if( scrollY < 0 )
			{
				MainActivity.scrollHeader( -scrollY );
			}
			else if( scrollY > 0 )
			{
				MainActivity.resetHeaderOffset( scrollY );
			}
		}
	}
}
