/*
 * Click handler for a timeline message's option dialog. Choices 0 and 1 open
 * ComposeMessageActivity with the message and a celebrity profile, and choice 2 dismisses the
 * dialog.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message2;

class TimelineMessageDialogListener
implements DialogInterface.OnClickListener {

	final TimelineListActivity activity;
	private final Message2 message;

	TimelineMessageDialogListener(final TimelineListActivity activity, final Message2 message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// which is the index of the tapped item; any value other than 0, 1 or 2 does nothing.
		switch (which) {
		case 0: {
			// Choice 0 looks up the profile from the message's own code, while choice 1 uses its
			// to-code. The message extra is the same in both cases; only the attached profile
			// differs.
			final CelebrityProfile target = CelebrityRepository.getInstance().getProfile(message.getCode());
			final Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
			intent.putExtra("celebrity_message_info", message);
			intent.putExtra("celebrity_info", target);
			activity.startActivity(intent);
			// The transition is set on the parent activity, which hosts the timeline, using the up
			// and background animation pair.
			activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up,
			                                               R.anim.viewflipper_updown_bg);
		}
			break;
		case 1: {
			final CelebrityProfile target = CelebrityRepository.getInstance().getProfile(message.getToCode());
			final Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
			intent.putExtra("celebrity_message_info", message);
			intent.putExtra("celebrity_info", target);
			activity.startActivity(intent);
			activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up,
			                                               R.anim.viewflipper_updown_bg);
		}
			break;
		case 2:
			dialog.dismiss();
			break;
		}
	}

}
