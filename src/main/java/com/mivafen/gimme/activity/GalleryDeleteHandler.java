/*
 * Applies edits to the gallery delete list on the main thread. Message 1 removes the entry at
 * index arg1, and message 2 appends the String list in obj; both then refresh the title count and
 * the grid.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.fan.R;

import java.util.ArrayList;

class GalleryDeleteHandler extends Handler
{
	final GalleryDeleteActivity activity;

	GalleryDeleteHandler(final GalleryDeleteActivity activity)
	{
		super( );
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		switch( msg.what )
		{
		case 1:
			// arg1 is an int, so the index overload of remove is used rather than removal by
			// value.
			activity.imagePaths.remove( msg.arg1 );
			activity.titleView.setText( activity.getResources( ).getString(
					R.string.gallery_delete_title, activity.imagePaths.size( ) ) );
			activity.adapter.notifyDataSetChanged( );
			break;
		case 2:
			@SuppressWarnings("unchecked")
			final ArrayList<String> added = (ArrayList<String>) msg.obj;
			activity.imagePaths.addAll( added );
			activity.titleView.setText( activity.getResources( ).getString(
					R.string.gallery_delete_title, activity.imagePaths.size( ) ) );
			activity.adapter.notifyDataSetChanged( );
		}
	}
}
