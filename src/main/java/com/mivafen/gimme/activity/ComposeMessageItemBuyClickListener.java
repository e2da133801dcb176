/*
 * Handles taps on the letter menu, where the view tag is a position into
 * activity.letterMenuState.items. An item not yet permitted opens ItemShopDetailActivity, which is
 * told to finish after a purchase. A permitted item is stored in selectedItemId, then messages 97
 * and 6 are posted in that order, so the progress message is handled before 6.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.ShopItem;

class ComposeMessageItemBuyClickListener implements View.OnClickListener {
	
	final ComposeMessageActivity activity;
	
	ComposeMessageItemBuyClickListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getTag() != null) {
			
			int position = (Integer)v.getTag();
			ShopItem item = activity.letterMenuState.items.get(position).message;
			
			if (!item.isPermitted()) {
				
				Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
				intent.putExtra("item_info", item);
				intent.putExtra("called_activity_class", "ComposeMessageActivity");
				intent.putExtra("finish_after_purchase_complete", true);
				activity.startActivity(intent);
			}
			else {
				
				activity.selectedItemId = item.getId();
				activity.messageHandler.sendEmptyMessage(97);
				activity.messageHandler.sendEmptyMessage(6);
			}
			
		}
	}

}
