/*
 * Background thread that sends one request of its type through the activity's requestSender. For
 * type 118 it first builds the parameters with buildFeedbackParams.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class EmailHelpLoadThread extends Thread {
	
	final EmailHelpActivity activity;
	private final int type;

	EmailHelpLoadThread(EmailHelpActivity activity, int type) {
		super();
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		// Any type other than 118 is requested with null params.
		ArrayList params = null;

		switch (type) {
			case 118:
				params = this.activity.buildFeedbackParams();
				break;
		}

		this.activity.requestSender.request(this.type, params);
	}

}
