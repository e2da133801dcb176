/*
 * Click listener that opens the image viewer over the current message's local image paths,
 * starting at the index stored in the clicked view's tag.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class ImageViewClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	
	ImageViewClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ImageViewerActivity.class);
		intent.putExtra("IMAGE_PATH", activity.getCurrentMessage().getLocalImagePaths());
		// The tag must hold an Integer start index, or the cast throws.
		intent.putExtra("IMAGE_START", (Integer) v.getTag());
		intent.putExtra("IMAGE_VIEW", false);
		activity.startActivity(intent);		
	}
}
