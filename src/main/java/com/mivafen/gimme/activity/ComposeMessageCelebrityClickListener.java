/*
 * Opens ComposeCelebrityShopActivity on any click, passing the compose screen's celebrity under
 * the "celebrity_info" extra; the clicked view itself is not read.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class ComposeMessageCelebrityClickListener implements View.OnClickListener {

	final ComposeMessageActivity activity;
	
	ComposeMessageCelebrityClickListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity.context, ComposeCelebrityShopActivity.class);
		intent.putExtra("celebrity_info", activity.celebrity);
		activity.startActivity(intent);
	}

}
