/*
 * Opens the item detail screen for a tapped search result. It passes the ShopItem, the caller name
 * ItemShopActivity and the current finish-after-purchase value.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ShopItem;

class SearchItemClickListener implements OnClickListener {

	final ItemShopSearchActivity activity;
	
	SearchItemClickListener (ItemShopSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		ShopItem itemInfo = (ShopItem) view.getTag();
		
		// A view with no ShopItem tag does nothing.
		if (itemInfo != null) {
			Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
			intent.putExtra("item_info", itemInfo);
			intent.putExtra("called_activity_class", "ItemShopActivity");
			intent.putExtra("finish_after_purchase_complete", ItemShopActivity.isFinishAfterPurchaseComplete());
			
			activity.startActivity(intent);
			
			// The slide animation is requested on the parent activity; getParent() is non-null
			// only while this activity is embedded in another.
			activity.getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		}
	}

}
