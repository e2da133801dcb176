package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

/**
 * The message box button of the celebrity detail header: opens the message box with this
 * celebrity, reusing one already open.
 */
class MessageBoxClickListener implements View.OnClickListener {
	final CelebrityDetailActivity activity;

	MessageBoxClickListener(CelebrityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, MessageBoxActivity.class);
		intent.putExtra("celebrity_info", activity.celebrity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}
}
