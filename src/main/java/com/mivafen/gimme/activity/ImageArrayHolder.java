/*
 * Holds a fixed three-slot ImageInfo array for CommunityImageAllViewerActivity; every slot starts
 * as null.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.ImageInfo;

class ImageArrayHolder {
    final CommunityImageAllViewerActivity activity;

    public ImageInfo[] images;

    ImageArrayHolder(CommunityImageAllViewerActivity activity) {
        this.activity = activity;
        images = new ImageInfo[3];
    }
}
