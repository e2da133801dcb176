/*
 * Opens a tapped celebrity message from the list, using the Message2 stored as the row view's tag.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Message2;

class CelebrityMessageItemClickListener implements View.OnClickListener {
	final MessageBoxCelebrityActivity activity;

	CelebrityMessageItemClickListener(MessageBoxCelebrityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Message2 info = (Message2) view.getTag();

		// secret messages are not opened
		if (info.getCelebrityDetail().thirdText.equals("y")) {
			CustomPopupDialog dialog;
			dialog = new CustomPopupDialog(activity.context);
			dialog.setCancelable(true);
			dialog.setMessage(R.string.my_message_detail_star_secret);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
		} else {
			// The id is stored on the activity before code 13 is posted, so it is already in place
			// when that code shows progress and starts load 117.
			activity.messageId = info.getCelebrityMessageHistoryId();
			activity.handler.sendEmptyMessage(13);
		}
	}
}
