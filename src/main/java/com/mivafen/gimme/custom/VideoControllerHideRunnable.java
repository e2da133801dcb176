/*
 * Hides the video controls, then loads the hide animation and attaches it to the control layout so
 * the disappearance is animated.
 */
package com.mivafen.gimme.custom;

import android.view.animation.AnimationUtils;

import com.mivafen.gimme.fan.R;

class VideoControllerHideRunnable implements Runnable {
	final VideoPlayer player;

	VideoControllerHideRunnable(VideoPlayer p) {
		player = p;
	}

	@Override
	public void run() {
		player.hideControls();
		player.animation = AnimationUtils.loadAnimation(player.context,
				R.anim.video_controller_hide);
		player.controlLayout.setAnimation(player.animation);
	}
}
