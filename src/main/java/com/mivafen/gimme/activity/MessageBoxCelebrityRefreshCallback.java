/*
 * Refresh-slide callbacks for the celebrity list. Starting posts only code 3, the fan load. Ending
 * waits 500 ms on the calling thread, then posts code 5.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.SlideListener;

class MessageBoxCelebrityRefreshCallback implements SlideListener {
	final MessageBoxCelebrityActivity	activity;

	MessageBoxCelebrityRefreshCallback(MessageBoxCelebrityActivity owner) {
		this.activity = owner;
	}

	public void onSlideReset() {
		// The last date is cleared only when no messages are loaded; MessageBoxCelebrityCallback
		// clears it on every reset.
		if (activity.messages.size() == 0) {
			activity.lastDate = "";
		}

	}

	public void onSlideStart() {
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
