/*
 * Opens the character screen for a tapped item, passing the ShopItem under item_info.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ShopItem;

class RecommendCharacterClickListener implements OnClickListener {

	final ItemShopRecommendActivity activity;
	
	RecommendCharacterClickListener (ItemShopRecommendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		ShopItem itemInfo = (ShopItem) view.getTag();
		
		// Nothing happens for a view with no ShopItem tag or for an item whose details list is
		// empty.
		if (itemInfo != null && itemInfo.getDetails().size() > 0) {
			Intent intent = new Intent(activity.context, ItemShopCharacterActivity.class);
			intent.putExtra("item_info", itemInfo);
			
			activity.startActivity(intent);
			// The slide animation is requested on the parent activity; getParent() returns
			// non-null only while this activity is embedded in another.
			activity.getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		}
	}

}
