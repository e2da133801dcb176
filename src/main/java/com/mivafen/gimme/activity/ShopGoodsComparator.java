/*
 * Sorts ShopProduct items by order ascending, then by createdAt ascending on ties; on ties this
 * runs opposite to the brand comparators.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.ShopProduct;

import java.util.Comparator;

// 순서 오름차순, 같으면 생성 시각 오름차순
class ShopGoodsComparator implements Comparator<ShopProduct> {

	public int compareGoods(ShopProduct left, ShopProduct right) {

		if (left.getOrder() < right.getOrder()) {
			return -1;
		} else if ((left.getOrder() >= right.getOrder())
				&& (left.getOrder() <= right.getOrder())) {
			// Equal orders put the older item first: createdAt 100 sorts before 200.
			if( left.getCreatedAt() < right.getCreatedAt() ) {
				return -1;
			} else if( left.getCreatedAt() == right.getCreatedAt() ) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 1;
		}
	}

	@Override
	public int compare(ShopProduct lhs, ShopProduct rhs) {
		return compareGoods(lhs, rhs);
	}
}
