/*
 * Opens the item detail screen for a tapped package row and slides it in from the right.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ShopItem;

class PackageItemClickListener implements OnClickListener {

	final ItemShopPackageActivity activity;
	
	PackageItemClickListener (ItemShopPackageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The row carries its ShopItem as a tag; a view without one does nothing.
		ShopItem itemInfo = (ShopItem) view.getTag();
		
		if (itemInfo != null) {
			Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
			intent.putExtra("item_info", itemInfo);
			// This passes the value ItemShopActivity reports at the moment of the click.
			intent.putExtra("finish_after_purchase_complete", ItemShopActivity.isFinishAfterPurchaseComplete());
			
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		}
		
	}

}
