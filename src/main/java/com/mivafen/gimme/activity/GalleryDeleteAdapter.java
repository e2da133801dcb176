package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.ThumbnailHolder;

/**
 * Grid of chosen images followed by an add tile, capped at 10 tiles.
 */
public class GalleryDeleteAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater	inflater;
	final GalleryDeleteActivity		activity;
	// -1 until setCount is called: the tiles then follow imagePaths.
	private int						count = -1;

	public GalleryDeleteAdapter(GalleryDeleteActivity activity)
	{
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE );
	}

	/**
	 * Fixes the number of tiles the grid shows.
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	@Override
	public int getCount()
	{
		if( count >= 0 )
			return count;
		// Below 10 images, one extra add tile follows them. At exactly 10 there is none. For
		// example, 3 images give 4 tiles.
		return activity.imagePaths.size( ) != 10 ? activity.imagePaths.size( ) + 1
				: 10;
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 * @param i
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int i)
	{
		return i;
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param i
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int i)
	{
		return i;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout parameters defined in the XML file.
	 *
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param view
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view. Heterogeneous
	 *            lists can specify their number of view types, so that this
	 *            View is always of the right type (see
	 *            {@link #getViewTypeCount()} and {@link #getItemViewType(int)}
	 *            .
	 * @param viewGroup
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		ThumbnailHolder h = null;
		if( view == null )
		{
			view = activity.getLayoutInflater( ).inflate(
					R.layout.gallery_multi_pick_inflate, null );
			h = new ThumbnailHolder( view );
			view.setTag( h );
		}
		else
		{
			h = (ThumbnailHolder) view.getTag( );
		}

		// The tile at index imagePaths.size() is the add tile. Every earlier index is an image.
		if( position == activity.imagePaths.size( ) )
		{
			h.getExistContainer( ).setVisibility( View.GONE );
			h.getNoExistContainer( ).setVisibility( View.VISIBLE );
			h.getNoExistContainer( ).setOnClickListener( this );
		}
		else
		{
			h.getExistContainer( ).setVisibility( View.VISIBLE );
			h.getNoExistContainer( ).setVisibility( View.GONE );

			String uri = (String) activity.imagePaths.get( position );
			// load returns null until the bitmap is in the cache, so the thumbnail can start out
			// empty.
			h.getThumbnail( ).setImageBitmap( activity.bitmapLoader.load( uri,
					uri ) );
			// Both buttons carry the position as an Integer, which onClick casts back.
			h.getCheckButton( ).setTag( position );
			h.getCheckButton( ).setOnClickListener( this );

			h.getDeleteButton( ).setVisibility( View.VISIBLE );
			h.getDeleteButton( ).setTag( position );
			h.getDeleteButton( ).setOnClickListener( this );
		}

		return view;
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v)
	{
		if( v.getId( ) == R.id.check )
		{
			Intent intent = new Intent( activity.context, ImageViewerActivity.class );
			intent.putExtra( "IMAGE_PATH", activity.imagePaths );
			intent.putExtra( "IMAGE_START", (Integer) v.getTag( ) );
			intent.putExtra( "IMAGE_VIEW", true );
			activity.startActivity( intent );
		}
		else if( v.getId( ) == R.id.delete )
		{
			Message msg = new Message( );
			msg.what = 1;
			// The handler removes the path at this index and refreshes the title count.
			msg.arg1 = (Integer) v.getTag( );
			activity.handler.sendMessage( msg );
		}
		else if( v.getId( ) == R.id.no_exist_container )
		{
			Intent intent = new Intent( activity.context, GalleryMultiPickActivity.class );
			// The picker is told how many images are already chosen. Its result returns under
			// request code 1.
			intent.putExtra( "added", activity.imagePaths.size( ) );
			activity.startActivityForResult( intent, 1 );
		}
	}
}
