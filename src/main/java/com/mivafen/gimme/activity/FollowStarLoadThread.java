package com.mivafen.gimme.activity;

import java.util.ArrayList;

/**
 * Runs one request off the main thread. Code 110 sends celebrity params and 106 sends auth params;
 * any other code sends null params.
 */
class FollowStarLoadThread extends Thread
{
	final FollowStarActivity activity;
	private final int requestCode;

	FollowStarLoadThread(final FollowStarActivity activity, final int requestCode)
	{
		super( );
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void run()
	{
		ArrayList params = null;
		switch( requestCode )
		{
		case 110:
			params = activity.buildCelebrityParams( );
			break;
		case 106:
			params = activity.buildAuthParams( );
			break;
		}
		activity.requester.request( requestCode, params );
	}
}
