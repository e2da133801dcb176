/*
 * Sorts Category items by order ascending, and by createdAt descending when the orders are equal.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.Category;

import java.util.Comparator;

// 순서 오름차순, 같으면 생성 시각 내림차순
class ShopBrandComparator implements Comparator<Category> {

	public int compareBrand(Category left, Category right) {
		if (left.getOrder() < right.getOrder()) {
			return -1;
		} else if ((left.getOrder() >= right.getOrder())
				&& (left.getOrder() <= right.getOrder())) {
			// This branch means the orders are equal, so the newer item goes first: createdAt 200
			// sorts before 100.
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
	public int compare(Category lhs, Category rhs) {
		return compareBrand(lhs, rhs);
	}
}
