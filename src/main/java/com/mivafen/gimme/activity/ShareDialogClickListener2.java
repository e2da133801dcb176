/*
 * Handles choices in the share dialog by item index: 0 posts message 9 (onShareClicked), 1 tweets
 * or opens Twitter login, 2 shares to Instagram or copies the link, and 3 copies the link. The
 * cached image file and the target component decide whether an image share is possible.
 */
package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;

class ShareDialogClickListener2 implements DialogInterface.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity activity;
	
	private final File file;
	private final ComponentName component;
	
	ShareDialogClickListener2(CelebrityMessageDetailYoutubeActivity activity, File file, ComponentName component) {
		this.activity = activity;
		this.file = file;
		this.component = component;
	}
	
	@Override
	public void onClick(DialogInterface d, int which) {
		switch(which) {
		case 0:
			activity.handler.sendEmptyMessage(9);
			break;
		case 1:
			String token = AppUtil.getTwitterString(activity.context, "pref_twitter_token");
			// With a stored token the tweet goes out at once. Otherwise the Twitter login screen
			// opens with request code 1.
			if(!TextUtils.isEmpty(token)) {
				activity.handler.sendEmptyMessage(3);
			} else {
				Intent intent = new Intent(activity.context, TwitterLoginActivity.class);
				activity.startActivityForResult(intent, 1);
			}
			break;
		case 2:
			// Falls back to copying the share text (message 4) when there is no image URL, no
			// cached file content, or no component. A text-only message therefore always copies
			// the link.
			if(TextUtils.isEmpty(activity.getDisplayedMessage().getOriginalImageUrl()) || !FileUtils.hasContent(file)  || component == null) {
				activity.handler.sendEmptyMessage(4);
			} else {
				Uri uri = Uri.fromFile(file);
				String message = activity.buildShareText();
				activity.shareToInstagram(uri, message);
			}
			break;
		case 3:
			// Item 3 copies the link only under exactly the conditions where item 2 would share to
			// Instagram.
			if(!TextUtils.isEmpty(activity.getDisplayedMessage().getOriginalImageUrl()) && FileUtils.hasContent(file) && component != null) {
				activity.handler.sendEmptyMessage(4);
			}
			break;
		}
	}
}
