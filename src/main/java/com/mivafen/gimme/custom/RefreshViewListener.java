/*
 * Switches the refresh header of a PullToRefreshListView between its idle icon and a looping
 * loading animation. Opening hides the icon and starts the frame animation on the loading image,
 * and closing shows the icon again and stops that animation. The same image views are looked up by
 * id on each call.
 */
package com.mivafen.gimme.custom;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ViewEventListener;

class RefreshViewListener implements ViewEventListener {
	final PullToRefreshListView listView;

	RefreshViewListener(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onViewOpened(View refreshView) {
		// get refresh animation image view
		final ImageView refreshImage = (ImageView) refreshView.findViewById(R.id.refresh_icon);
		// Ends any view animation still set on the icon before it is hidden.
		refreshImage.clearAnimation();
		refreshImage.setVisibility(View.INVISIBLE);

		// set loading animation and start it.
		final ImageView loadingImage = (ImageView) refreshView.findViewById(R.id.refresh_loading);
		loadingImage.setVisibility(View.VISIBLE);
		// The animation list becomes the background, which is why it is read back through
		// getBackground and cast to AnimationDrawable.
		loadingImage.setBackgroundResource(R.drawable.loading_list_animation);
		AnimationDrawable refrAnim = (AnimationDrawable) loadingImage.getBackground();
		if (refrAnim != null) {
			refrAnim.start();
		}
	}

	@Override
	public void onViewToggled(View refreshView, boolean up) {
		final ImageView refreshImage = (ImageView) refreshView.findViewById(R.id.refresh_icon);
	}

	@Override
	public void onViewClosed(View refreshView) {
		final ImageView refreshImage = (ImageView) refreshView.findViewById(R.id.refresh_icon);
		refreshImage.setVisibility(View.VISIBLE);

		final ImageView loadingImage = (ImageView) refreshView.findViewById(R.id.refresh_loading);
		loadingImage.setVisibility(View.INVISIBLE);
		// The background set on open is still in place, so stopping it halts the frames; the next
		// open sets a new background.
		AnimationDrawable refrAnim = (AnimationDrawable) loadingImage.getBackground();
		if (refrAnim != null) {
			refrAnim.stop();
		}
	}
}
