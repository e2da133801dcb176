/*
 * Click listener for a follow toggle. It records the celebrity code from the view's tag. It then
 * either asks for confirmation or posts message 31 to the activity's handler at once.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class FollowCancelClickListener2 implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	
	FollowCancelClickListener2(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The code is stored on the activity before either branch, so it is set whether the
		// request goes out now or after the popup.
		activity.celebrityCodeToOpen = (String) v.getTag();
		
		// Only a selected view gets the confirmation popup. Its OK button posts the same message
		// 31 through FollowCancelConfirmListener, and Cancel does nothing.
		if(v.isSelected()) {
			CustomPopupDialog popup = new CustomPopupDialog(activity.context);
			popup.setTitle(R.string.t_dialog_gimme_cancel);
			popup.setMessage(R.string.dialog_gimme_cancel_message);
			popup.setOkButton(android.R.string.ok, new FollowCancelConfirmListener(this));
			popup.setCancelButton(android.R.string.cancel, null);
			popup.show();
		} else {
			activity.handler.sendEmptyMessage(31);
		}
	}
}
