/*
 * Click listener that closes the image viewer by finishing CommunityImageAllViewerActivity,
 * whichever view was clicked.
 */
package com.mivafen.gimme.activity;

import android.view.View;

class ImageViewerCloseClickListener implements View.OnClickListener {

    final CommunityImageAllViewerActivity activity;

    ImageViewerCloseClickListener(CommunityImageAllViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
