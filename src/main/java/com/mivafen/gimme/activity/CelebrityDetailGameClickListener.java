/*
 * Click handler for the celebrity detail screen that starts GameMainActivity from the detail
 * activity's context and replaces the default transition with the slide-right animation pair.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;

class CelebrityDetailGameClickListener
implements View.OnClickListener {

	final CelebrityDetailActivity activity;

	CelebrityDetailGameClickListener(final CelebrityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.startActivity(new Intent(activity.context, GameMainActivity.class));
		// This has to run right after startActivity so that the override applies to the transition
		// just started.
		activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}

}
