package com.mivafen.gimme.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Crops bitmaps to the shapes the network images show: a circle, or the opaque part of a mask.
 */
public class CropUtils
{
	/**
	 * @return the largest centred circle of the bitmap, on a transparent square
	 */
	public static Bitmap cropToCircle(Bitmap source, boolean antiAlias)
	{
		if (source == null)
			return null;

		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);

		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * @return the bitmap scaled to the mask's size, kept only where the mask is opaque
	 */
	public static Bitmap cropToMask(Bitmap source, Bitmap mask)
	{
		if (source == null || mask == null)
			return source;

		int w = mask.getWidth();
		int h = mask.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, w, h), paint);
		return output;
	}
}
