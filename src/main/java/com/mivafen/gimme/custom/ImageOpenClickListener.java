/*
 * Opens the image viewer for a tapped page of a MediaPagerAdapter. It passes the message's
 * original images, its local paths and the tapped page index, which it reads from the view's tag.
 */
package com.mivafen.gimme.custom;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.activity.ImageViewerActivity;
import com.mivafen.gimme.model.CelebrityRepository;

class ImageOpenClickListener implements View.OnClickListener {

	final MediaPagerAdapter owner;

    ImageOpenClickListener(final MediaPagerAdapter owner) {
        this.owner = owner;
	}

	public void onClick(final View v){
		// Nothing opens when CelebrityRepository has no profile for the message's code.
		if(CelebrityRepository.getInstance().getProfile(this.owner.dataSource.getCode()) == null)
			return;
		final Intent intent = new Intent(this.owner.owner.context, ImageViewerActivity.class);
        intent.putExtra("IMAGE_LIST", this.owner.dataSource.getOriginalImages());
        intent.putExtra("IMAGE_PATH", this.owner.dataSource.getLocalImagePaths());
        // The tag is the Integer page position that MediaPagerAdapter.bindImage set, so the viewer
        // starts on the tapped image.
        intent.putExtra("IMAGE_START", (Integer) v.getTag());
        intent.putExtra("IMAGE_VIEW", false);
        owner.owner.context.startActivity(intent);
    }
}
