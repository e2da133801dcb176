/*
 * Handles the three-item dialog on the celebrity message screen. Items 0 and 1 both open
 * ComposeMessageActivity with the displayed message and differ only in which code is used to look
 * up the profile. Item 2 dismisses the dialog. The profile comes from the CelebrityRepository
 * singleton at click time, so it reflects whatever the repository holds then.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.fan.R;

class CelebrityDialogClickListener implements DialogInterface.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityDialogClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		CelebrityProfile profile;

		switch (which) {
			case 0:
				// The profile is keyed by the message's getCode().
				profile =
					CelebrityRepository.getInstance().getProfile(celebrityMessageDetailYoutubeActivity.getDisplayedMessage().getCode());

				intent = new Intent(celebrityMessageDetailYoutubeActivity.context, ComposeMessageActivity.class);
				intent.putExtra("celebrity_message_info", celebrityMessageDetailYoutubeActivity.getDisplayedMessage());
				intent.putExtra("celebrity_info", profile);
				celebrityMessageDetailYoutubeActivity.startActivity(intent);

				// The transition is overridden straight after startActivity, which is when Android
				// applies it to the launch.
				celebrityMessageDetailYoutubeActivity.overridePendingTransition(R.anim.viewflipper_updown_up,
					R.anim.viewflipper_updown_bg);
				break;
			case 1:
				// Same flow as item 0, but the profile is keyed by getToCode() instead of
				// getCode().
				profile =
					CelebrityRepository.getInstance().getProfile(celebrityMessageDetailYoutubeActivity.getDisplayedMessage().getToCode());
				intent = new Intent(celebrityMessageDetailYoutubeActivity.context, ComposeMessageActivity.class);
				intent.putExtra("celebrity_message_info", celebrityMessageDetailYoutubeActivity.getDisplayedMessage());
				intent.putExtra("celebrity_info", profile);
				celebrityMessageDetailYoutubeActivity.startActivity(intent);

				celebrityMessageDetailYoutubeActivity.overridePendingTransition(R.anim.viewflipper_updown_up,
					R.anim.viewflipper_updown_bg);
				break;
			case 2:
				dialog.dismiss();
				break;
			// Indices other than 0, 1 and 2 do nothing.
			default:
				break;
		}
	}
}
