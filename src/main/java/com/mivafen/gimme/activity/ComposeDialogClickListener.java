/*
 * Handles the three-option compose dialog on the message detail screen: options 0 and 1 open
 * ComposeMessageActivity addressed to a celebrity, and option 2 closes the dialog.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.fan.R;

class ComposeDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final CelebrityMessageDetailActivity activity;

	ComposeDialogClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		CelebrityProfile celebrity = null;
		// Options 0 and 1 differ only in the code looked up: 0 uses the message's code, 1 its
		// to-code.
		switch (which) {
		case 0:
			celebrity = CelebrityRepository.getInstance().getProfile(activity.getCurrentMessage().getCode());
			intent = new Intent(activity.context, ComposeMessageActivity.class);
			// Both the current message and the resolved profile go to the compose screen under the
			// keys "celebrity_message_info" and "celebrity_info".
			intent.putExtra("celebrity_message_info", activity.getCurrentMessage());
			intent.putExtra("celebrity_info", celebrity);
			activity.startActivity(intent);
			// Applies the up-slide animation pair in place of the default transition.
			activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
			break;
		case 1:
			celebrity = CelebrityRepository.getInstance().getProfile(activity.getCurrentMessage().getToCode());
			intent = new Intent(activity.context, ComposeMessageActivity.class);
			intent.putExtra("celebrity_message_info", activity.getCurrentMessage());
			intent.putExtra("celebrity_info", celebrity);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
			break;
		case 2:
			dialog.dismiss();
			break;
		}
	}
}
