/*
 * Click handler that opens the email help screen with a slide-from-right transition. It uses the
 * activity held by its owning CelebrityDetailEmailClickListener.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class EmailHelpClickListener implements View.OnClickListener {
	final CelebrityDetailEmailClickListener	owner;

	EmailHelpClickListener(CelebrityDetailEmailClickListener owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.activity.startActivity(new Intent(owner.activity.context, EmailHelpActivity.class));
		// The transition override follows startActivity so that it applies to this launch.
		owner.activity.overridePendingTransition(R.anim.viewflipper_slide_in_right,
			R.anim.viewflipper_slide_out_right);
	}
}
