/*
 * Opens the item shop from the compose screen with theme_index 2 while the letter menu is active
 * and 3 otherwise, and asks the shop to finish once a purchase completes.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

class ComposeMessageShopClickListener implements View.OnClickListener {
	
	final ComposeMessageActivity activity;
	
	ComposeMessageShopClickListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(activity.context, ItemShopActivity.class);
		intent.putExtra("theme_index", activity.menuMode == MenuState.MENU_LETTER ? 2 : 3);
		intent.putExtra("finish_after_purchase_complete", true);
		activity.startActivity(intent);
	}

}
