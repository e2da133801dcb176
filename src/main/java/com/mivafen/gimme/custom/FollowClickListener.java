package com.mivafen.gimme.custom;

import android.view.View;

import com.mivafen.gimme.fan.R;

class FollowClickListener implements View.OnClickListener {
	
	final MessageItemView owner;

	FollowClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
		if (owner.listener != null) {
			String id = (String) view.getTag();
			if (id != null) {
			    // A selected view shows the followed_celebrity notice instead of calling
			    // onTagClick. The tag must be a String id.
			    if (view.isSelected()) {
			        CustomPopupDialog dialog = new CustomPopupDialog(owner.context);
			        dialog.setMessage(R.string.followed_celebrity);
			        dialog.setCancelButton(android.R.string.ok, null);
			        dialog.show();
			    } else {
			        owner.listener.onTagClick(id);
			    }
			}
		}
    }
}
