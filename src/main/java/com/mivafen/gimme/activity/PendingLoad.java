/*
 * A queued BitmapLoader request, holding the cache key and source url until processNext starts it.
 */
package com.mivafen.gimme.activity;

public class PendingLoad
{
	String		key;
	String		url;
	final BitmapLoader	loader;

	public PendingLoad(BitmapLoader loader, String key, String url)
	{
		this.loader = loader;
		this.key = key;
		this.url = url;
	}
}
