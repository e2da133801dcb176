package com.mivafen.gimme.holder;

import android.view.View;

/**
 * The image and touch-effect views of one recommended brand cell: a BadgeHolder under the name
 * the brand adapter uses.
 */
public class ShopRecommendBrandHolder extends BadgeHolder {

	public ShopRecommendBrandHolder(View view) {
		super(view);
	}
}
