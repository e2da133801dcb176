/*
 * Item-click listener for the celebrity shop list that keeps its activity but does nothing on a
 * tap; item taps reach CelebrityShopAdapter's own click listener instead.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.widget.AdapterView;

class CelebrityShopItemClickListener implements AdapterView.OnItemClickListener {

	final ComposeCelebrityShopActivity activity;
	
	CelebrityShopItemClickListener(ComposeCelebrityShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
