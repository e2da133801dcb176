/*
 * Slide callbacks for the celebrity message list. Starting a slide posts code 2 (load 104) and
 * then code 3 (the fan load). Ending a slide waits 500 ms on the calling thread before posting
 * code 5.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class MessageBoxCelebrityCallback implements SlideListener {
	final MessageBoxCelebrityActivity	activity;

	MessageBoxCelebrityCallback(MessageBoxCelebrityActivity owner) {
		this.activity = owner;
	}

	public void onSlideReset() {
		// A reset always clears the last date.
		activity.lastDate = "";
	}

	public void onSlideStart() {
		activity.handler.sendEmptyMessage(2);
		activity.handler.sendEmptyMessage(3);
	}

	public void onSlideEnd() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(5);
	}
}
