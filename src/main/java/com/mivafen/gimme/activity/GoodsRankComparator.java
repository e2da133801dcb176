/*
 * Sorts ShopProduct objects newest first: a larger getCreatedAt comes earlier and equal times
 * compare as 0. The raw compare casts both arguments to ShopProduct.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.ShopProduct;

class GoodsRankComparator implements Comparator {
	public int compareGoods(ShopProduct lhsGoods, ShopProduct rhsGoods) {
		// -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
		if (lhsGoods.getCreatedAt() > rhsGoods.getCreatedAt()) {
			return -1;
		} else if (lhsGoods.getCreatedAt() < rhsGoods.getCreatedAt()) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareGoods((ShopProduct)o1, (ShopProduct)o2);
	}
}
