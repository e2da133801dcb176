package com.mivafen.gimme.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Routes the links that banners, pushes, messages and web pages carry.
 * 
 * A celebrity message link (gimme://celebrityMessage?celebrityCode=CODE&messageId=ID, the
 * link a push carries) opens that message: it goes out as ACTION_GOTO_MESSAGE, which the
 * timeline answers. Other gimme:// links are left to the caller (the shops open their own
 * items). Any other link (http, market, ...) is opened by the app that shows it, except in a
 * web view, which loads its own http pages.
 */
public class UrlRouter
{
	public static final int MODE_APP		= 0;
	public static final int MODE_SERVICE	= 1;
	public static final int MODE_WEBVIEW	= 2;

	private Context context;
	private int mode;

	public UrlRouter(Context context)
	{
		this(context, MODE_APP);
	}

	public UrlRouter(Context context, boolean fromService)
	{
		this(context, fromService ? MODE_SERVICE : MODE_APP);
	}

	/**
	 * @param mode MODE_APP for a link from the app, MODE_SERVICE for a push command,
	 *            MODE_WEBVIEW for a link tapped in a web page
	 */
	public UrlRouter(Context context, int mode)
	{
		this.context = context;
		this.mode = mode;
	}

	/**
	 * @return true, if the link was handled here; false leaves it to the caller
	 */
	public boolean handleUrl(String url)
	{
		if (context == null || TextUtils.isEmpty(url))
			return false;

		Uri uri = Uri.parse(url.trim());
		String scheme = uri.getScheme();
		if (TextUtils.isEmpty(scheme))
			return false;

		if ("gimme".equalsIgnoreCase(scheme))
		{
			if ("celebrityMessage".equalsIgnoreCase(uri.getHost()))
			{
				String celebrityCode = uri.getQueryParameter("celebrityCode");
				int messageId = parseInt(uri.getQueryParameter("messageId"));
				if (TextUtils.isEmpty(celebrityCode) || messageId == 0)
					return false;

				Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_GOTO_MESSAGE);
				intent.putExtra("celebrity_code", celebrityCode);
				intent.putExtra("message_id", messageId);
				context.sendBroadcast(intent);
				return true;
			}
			return false;
		}

		if (mode == MODE_WEBVIEW && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)))
			return false;

		AppUtil.openUri(context, uri);
		return true;
	}

	private static int parseInt(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
