/*
 * Opens ImageViewerActivity on the displayed message's local image paths, starting at the position
 * held in the clicked view's tag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class CelebrityImageClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityImageClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(celebrityMessageDetailYoutubeActivity.context, ImageViewerActivity.class);
		intent.putExtra("IMAGE_PATH", celebrityMessageDetailYoutubeActivity.getDisplayedMessage().getLocalImagePaths());
		// Each image view must carry its position as an Integer tag; another tag type throws
		// ClassCastException.
		intent.putExtra("IMAGE_START", (Integer) v.getTag());
		intent.putExtra("IMAGE_VIEW", false);
		celebrityMessageDetailYoutubeActivity.startActivity(intent);
	}
}
