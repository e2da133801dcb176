package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;

/**
 * which is the chosen option: 0 Facebook (9), 1 Twitter, 2 Instagram share, 3 copy link (4).
 */
class ShareDialogClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * Image file and target component used by the Instagram and copy-link options.
	 */
	final CelebrityMessageDetailActivity activity;
	private final File file;
	private final ComponentName component;

	ShareDialogClickListener(CelebrityMessageDetailActivity activity, File file, ComponentName component) {
		this.activity = activity;
		this.file = file;
		this.component = component;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri;
		switch (which) {
		case 0:
			activity.handler.sendEmptyMessage(9);
			break;
		// With a stored Twitter token, 3 posts the status; without one, TwitterLoginActivity is
		// opened with request code 1 so the user logs in first.
		case 1: // Twitter
			String token = AppUtil.getTwitterString(activity.context, "pref_twitter_token");
			if (!TextUtils.isEmpty(token)) {
				activity.handler.sendEmptyMessage(3);
			} else {
				activity.startActivityForResult(new Intent(activity.context, TwitterLoginActivity.class), 1);
			}
			break;
		case 2:
			// Instagram sharing needs a set image URL, a cached file with content and a non-null
			// component; otherwise the link is copied through 4.
			if (!TextUtils.isEmpty(activity.getCurrentMessage().getOriginalImageUrl()) && FileUtils.hasContent(file)
					&& component != null) {
				// The cached file is shared by file URI together with the activity's share text.
				uri = Uri.fromFile(file);
				activity.shareToInstagram(uri, activity.buildShareText());
			} else {
				activity.handler.sendEmptyMessage(4);
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(activity.getCurrentMessage().getOriginalImageUrl()) && FileUtils.hasContent(file)
					&& component != null) {
				activity.handler.sendEmptyMessage(4);
			}
			break;
		}
	}
}
