/*
 * Animation that runs the base step on each frame and then passes the frame's Transformation to
 * the gallery's getChildStaticTransformation for one child view.
 */
package com.mivafen.gimme.custom;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class GalleryChildAnimation extends Animation {
	final CustomGallery gallery;
	View childView;

	GalleryChildAnimation(CustomGallery gallery, View childView) {
		this.gallery = gallery;
		this.childView = childView;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		gallery.getChildStaticTransformation(childView, t);
	}
}
