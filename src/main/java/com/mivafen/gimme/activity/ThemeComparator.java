/*
 * Orders shop records by ascending order value, then by ascending creation time when the order
 * values tie.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.ShopRecord;

import java.util.Comparator;

class ThemeComparator implements Comparator {

	public int compareItems(ShopRecord o1, ShopRecord o2) {
		// order 작은 순 
		if (o1.getOrder() >= o2.getOrder()) {

			// order 가 같다면 생성 시각 작은 순
			if (o1.getOrder() > o2.getOrder()) {
				return 1;
			} else {
				if (o1.getCreatedAt() >= o2.getCreatedAt()) {
					// Reached only when order values are equal; equal times return 0. Example:
					// orders 2 and 2 with times 10 and 5 return 1.
					return o1.getCreatedAt() > o2.getCreatedAt() ? 1 : 0;
				}
			}
		}
		
		return -1;
	}

	public int compare(Object o1, Object o2) {
		return compareItems((ShopRecord)o1, (ShopRecord)o2);
	}

}
