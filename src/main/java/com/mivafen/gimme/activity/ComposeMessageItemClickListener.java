/*
 * Handles taps on the stamp menu, where the tag is a position into activity.stampMenuState.items.
 * An item not yet permitted opens ItemShopDetailActivity, which is told to finish after a
 * purchase. A permitted item is stored in selectedItemId and message 6 is posted with no progress
 * message first, unlike the letter path.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopItem;

class ComposeMessageItemClickListener implements View.OnClickListener {

	final ComposeMessageActivity activity;
	
	ComposeMessageItemClickListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getTag() != null) {
			
			int position = (Integer)v.getTag();
			ShopItem item = activity.stampMenuState.items.get(position).message;
			if (!item.isPermitted()) {
				
				Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
				intent.putExtra("item_info", item);
				intent.putExtra("called_activity_class", "ComposeMessageActivity");
				intent.putExtra("finish_after_purchase_complete", true);
				activity.startActivity(intent);
			}
			else {
				
				activity.selectedItemId = item.getId();
				activity.messageHandler.sendEmptyMessage(6);
			}
			
		}
	}

}
