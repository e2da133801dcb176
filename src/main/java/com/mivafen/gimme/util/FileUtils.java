/*
 * Static helpers for files on shared external storage and for image paths from the media provider.
 * Paths and File objects are checked for existence or non-empty content before being deleted or
 * tested, two directories are created on demand (one under the external storage root, one under
 * DCIM), copyFile copies a file through channels, and getPickedImagePath resolves a content URI to
 * a file path.
 */
package com.mivafen.gimme.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class FileUtils
{
	/**
	 * Both roots are resolved once, when the class loads, and every later call reuses them.
	 */
	private static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String dcimRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
	
	public static boolean hasContentAtPath(String path)
	{
		if(TextUtils.isEmpty(path))
		{
			return false;
		}
		
		return hasContent(new File(path));
	}
	
	public static String getFileNameFromUri(String uriString)
	{
		String resultString = "";
		
		if(TextUtils.isEmpty(uriString))
		{
			return resultString;
		}
		
		Uri result = Uri.parse(uriString);
		List<String> segments = result.getPathSegments();
		resultString = segments.get(segments.size() - 1);
		
		return resultString;
	}
	
	public static boolean deleteFileAtPath(String path)
	{
		boolean result = false;
		
		if(TextUtils.isEmpty(path))
		{
			return result;
		}
		
		result = deleteFile(new File(path));
		
		return result;
	}
	
	public static long getAvailableStorageBytes()
	{
		StatFs stat = new StatFs(externalStorageRoot);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are long, so the product does not overflow int: 4096-byte blocks times
		// 1,000,000 blocks is 4,096,000,000.
		return availableBlocks * blockSize;
	}
	
	public static File getGimmeDirectory(Context context)
	{
		File dest = createGimmeDirectory(context);
		return dest;
	}
	public static File getOrCreateDirectory(String name)
	{
		File file = new File(dcimRoot, name);
		if(!file.exists())
		{
			file.mkdirs();
		}
		return file;
	}
	
	public static boolean deleteFile(File file)
	{
		boolean success = false;
		// A null or missing file reports false instead of throwing.
		if(file != null && file.exists())
		{
			success = file.delete();
		}
		return success;
	}
	
	public static boolean copyFile(File src, File dest)
	{
		boolean success = false;
		FileInputStream srcInputStream = null;
		FileOutputStream dstOutputStream = null;
		
		try 
		{
			srcInputStream = new FileInputStream(src);
			dstOutputStream = new FileOutputStream(dest);
			FileChannel srcFileChannel = srcInputStream.getChannel();
			FileChannel dstFileChannel = dstOutputStream.getChannel();
			
			// Copies from offset 0 through the source size into dest, which FileOutputStream has
			// already truncated.
			srcFileChannel.transferTo(0, srcFileChannel.size(), dstFileChannel);
		
			dstFileChannel.close();
			srcFileChannel.close();
			
			dstOutputStream.close();
			srcInputStream.close();
			// Set only after every close succeeds; the finally block closes the streams again,
			// which does nothing for ones already closed.
			success = true;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(dstOutputStream);
			closeQuietly(srcInputStream);
		}
		
		return success;
	}
	
	private static void closeQuietly(Closeable closeable)
	{
		if(closeable == null)
			return;
		try
		{
			closeable.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static File createGimmeDirectory(Context context)
	{
		File dest = new File(externalStorageRoot, ".Gimme");
				
		if(!dest.exists())
			dest.mkdirs();
			
		return dest;
	}
	
	public static boolean hasContent(File file)
	{
		// A zero-length file counts as having no content.
		return file != null && file.exists() && file.length() > 0;
	}

	/**
	 * The file path of an image picked from the gallery, read from the MediaStore DATA column of
	 * uri; null when the provider gives no row or no such column.
	 */
	public static String getPickedImagePath(Context context, Uri uri)
	{
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null)
			return null;
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			// A negative index means the column is absent and a false moveToFirst means no rows;
			// the finally closes the cursor on every path.
			return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
		} finally {
			cursor.close();
		}
	}
	
}
