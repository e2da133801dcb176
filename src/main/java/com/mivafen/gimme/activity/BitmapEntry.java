/*
 * Holds one cache slot of BitmapLoader: the decoded bitmap, which stays null until it is loaded,
 * and a loaded flag.
 */
package com.mivafen.gimme.activity;

import android.graphics.Bitmap;

public class BitmapEntry
{
	Bitmap				bitmap;
	final BitmapLoader	loader;
	boolean				loaded;

	public BitmapEntry(BitmapLoader loader)
	{
		this.loader = loader;
		bitmap = null;
		loaded = false;
	}
}
