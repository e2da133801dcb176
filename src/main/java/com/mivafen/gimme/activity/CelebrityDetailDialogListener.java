/*
 * Handles a tap in a three-item celebrity message dialog. Item 0 and item 1 both open
 * ComposeMessageActivity with the message itself, and they differ only in which profile they look
 * up: item 0 uses the message's getCode() and item 1 uses getToCode(), each through the
 * CelebrityRepository singleton. Item 2 just closes the dialog.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;

class CelebrityDetailDialogListener implements DialogInterface.OnClickListener {
	/**
	 * Supplies the context for the intents and is the activity that starts the compose screen.
	 */
	final CelebrityDetailActivity activity;
	private final com.mivafen.gimme.model.Message2 celebrityMessage;

	CelebrityDetailDialogListener(CelebrityDetailActivity activity, com.mivafen.gimme.model.Message2 celebrityMessage) {
		this.activity = activity;
		this.celebrityMessage = celebrityMessage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				CelebrityProfile fromCelebrity = CelebrityRepository.getInstance().getProfile(celebrityMessage.getCode());

				Intent from = new Intent(activity.context, ComposeMessageActivity.class);
				from.putExtra("celebrity_message_info", celebrityMessage);
				from.putExtra("celebrity_info", fromCelebrity);
				activity.startActivity(from);
				// Has to follow startActivity, because the Android transition override applies to
				// the activity launch that was just requested.
				activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
				break;
			case 1:
				CelebrityProfile toCelebrity = CelebrityRepository.getInstance().getProfile(celebrityMessage.getToCode());

				Intent to = new Intent(activity.context, ComposeMessageActivity.class);
				to.putExtra("celebrity_message_info", celebrityMessage);
				to.putExtra("celebrity_info", toCelebrity);
				activity.startActivity(to);
				activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
				break;
			// Any other which value, such as a button constant, does nothing.
			case 2:
				dialog.dismiss();
				break;
		}
	}
}
