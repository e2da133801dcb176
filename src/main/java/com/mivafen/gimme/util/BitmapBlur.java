package com.mivafen.gimme.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs bitmaps for the frosted backdrops and blurred network images. Both return a new bitmap,
 * or null when the bitmap cannot be blurred (callers then show it unblurred).
 */
public class BitmapBlur
{
	/**
	 * Gaussian blur by RenderScript.
	 * 
	 * @param radius 0 < radius <= 25
	 */
	public static Bitmap blur(Context context, Bitmap source, float radius)
	{
		if (context == null || source == null)
			return null;

		RenderScript rs = null;
		try
		{
			Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
			rs = RenderScript.create(context);
			Allocation input = Allocation.createFromBitmap(rs, output);
			Allocation result = Allocation.createTyped(rs, input.getType());
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			script.setRadius(radius);
			script.setInput(input);
			script.forEach(result);
			result.copyTo(output);
			return output;
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (rs != null)
				rs.destroy();
		}
	}

	/**
	 * Stack blur in plain Java: each pixel becomes the mean of its neighbours within radius,
	 * weighted by radius + 1 - distance, first along the rows, then along the columns.
	 */
	public static Bitmap stackBlur(Bitmap source, int radius)
	{
		if (source == null || radius < 1)
			return null;

		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap == null)
			return null;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		int[] tmp = new int[w * h];
		blurLines(pix, tmp, w, h, 1, w, radius);
		blurLines(tmp, pix, h, w, w, 1, radius);

		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs 'lines' lines of 'len' pixels from src into dst; step is the distance between two
	 * pixels of a line, lineStep the distance between two lines. Edges repeat the end pixels.
	 */
	private static void blurLines(int[] src, int[] dst, int len, int lines, int step, int lineStep, int radius)
	{
		for (int line = 0; line < lines; line++)
		{
			int base = line * lineStep;
			for (int x = 0; x < len; x++)
			{
				long a = 0, r = 0, g = 0, b = 0, sum = 0;
				for (int d = -radius; d <= radius; d++)
				{
					int p = Math.min(len - 1, Math.max(0, x + d));
					int c = src[base + p * step];
					int weight = radius + 1 - Math.abs(d);
					a += ((c >>> 24) & 0xff) * weight;
					r += ((c >> 16) & 0xff) * weight;
					g += ((c >> 8) & 0xff) * weight;
					b += (c & 0xff) * weight;
					sum += weight;
				}
				dst[base + x * step] = (int) ((a / sum) << 24 | (r / sum) << 16 | (g / sum) << 8 | (b / sum));
			}
		}
	}
}
