/*
 * Handles taps on celebrity tags by storing the tag's code on the activity and then sending
 * message 31 to its handler; when the tag view is selected, a confirmation dialog comes first.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class CelebrityTagClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	CelebrityTagClickListener(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// The code is stored before any confirmation, so it already holds the tapped tag when
		// message 31 is later sent from the dialog's OK button.
		celebrityMessageDetailYoutubeActivity.celebrityCode = (String) v.getTag();
		if (v.isSelected()) {
			CustomPopupDialog dialog = new CustomPopupDialog(celebrityMessageDetailYoutubeActivity.context);
			dialog.setTitle(R.string.t_dialog_gimme_cancel);
			dialog.setMessage(R.string.dialog_gimme_cancel_message);
			dialog.setOkButton(android.R.string.ok, new CelebrityTagCancelListener(this));
			dialog.setCancelButton(android.R.string.cancel, null);
			dialog.show();
		} else {
			celebrityMessageDetailYoutubeActivity.handler.sendEmptyMessage(31);
		}
	}
}
