/*
 * Sorts ShopCategory items by order ascending, and by createdAt descending when the orders are
 * equal.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.ShopCategory;

import java.util.Comparator;

// 순서 오름차순, 같으면 생성 시각 내림차순
class ShopBrandProductComparator implements Comparator<ShopCategory> {

	public int compareProduct(ShopCategory left, ShopCategory right) {
		if (left.getOrder() < right.getOrder()) {
			return -1;
		} else if ((left.getOrder() >= right.getOrder())
				&& (left.getOrder() <= right.getOrder())) {
			// Equal orders put the newer item first: createdAt 300 sorts before 150.
			if( left.getCreatedAt() < right.getCreatedAt() ) {
				return 1;
			} else if( left.getCreatedAt() == right.getCreatedAt() ) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return 1;
		}
	}

	@Override
	public int compare(ShopCategory lhs, ShopCategory rhs) {
		return compareProduct(lhs, rhs);
	}
}
