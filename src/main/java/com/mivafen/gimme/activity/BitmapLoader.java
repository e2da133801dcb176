/*
 * Loads gallery thumbnails in the background, using a cache keyed by path and a pending map that
 * stops the same path from being requested twice. At most 15 tasks run at once, and any extra
 * requests go on a stack. load returns the cached bitmap, or returns null and starts or queues a
 * task. processNext pops the most recently queued request, so queued work runs newest first.
 */
package com.mivafen.gimme.activity;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import java.util.Hashtable;
import java.util.Stack;

public class BitmapLoader
{
	Hashtable<String, BitmapEntry>	cache;
	Hashtable<String, String>		pending;
	int								loadingCount;
	Stack<PendingLoad>				queue;
	BaseAdapter						adapter;
	final GalleryDeleteActivity		activity;

	public BitmapLoader(GalleryDeleteActivity activity)
	{
		this.activity = activity;
		loadingCount = 0;
		cache = new Hashtable<String, BitmapEntry>( );
		pending = new Hashtable<String, String>( );
		queue = new Stack<PendingLoad>( );
	}

	public Bitmap load(String path, String uri)
	{
		Bitmap bitmap = null;

		// A cached entry whose bitmap is still null counts as a miss.
		if( cache.get( path ) == null || cache.get( path ).bitmap == null )
		{
			if( !pending.containsKey( path ) )
			{
				pending.put( path, uri );

				// 동시에 15개까지만 로딩하고 나머지는 대기열에 넣음
				if( loadingCount >= 15 )
				{
					PendingLoad pl = new PendingLoad( this, path, uri );
					queue.push( pl );
				}
				else
				{
					loadingCount++;
					new BitmapLoadTask2( this ).execute( path, uri );
				}
			}
		}
		else
		{
			bitmap = cache.get( path ).bitmap;
		}

		return bitmap;
	}

	/**
	 * Drops pending and queued requests and resets the running count; cached bitmaps are kept.
	 */
	public void clear()
	{
		pending.clear( );
		loadingCount = 0;
		queue.clear( );
	}

	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
		clear( );
	}

	public void processNext()
	{
		if( !queue.isEmpty( ) )
		{
			PendingLoad pl = queue.pop( );
			new BitmapLoadTask2( this ).execute( pl.key, pl.url );
		}
	}
}
