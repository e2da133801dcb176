package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.ShopRecord;

/**
 * Comparator by order, then by creation time with the latest first.
 */
class ShopEntryComparator implements Comparator {
	
	/**
	 * compare two entries and return
	 */
	public int compareItems(ShopRecord item1, ShopRecord item2) {
		
		// Ascending by order; within the same order, the larger createdAt sorts first. For
		// example, order 1 comes before order 2, and equal orders put the newer record first.
		int returnsWhat = -1;
		
		if (item1.getOrder() >= item2.getOrder()) {
			if (item1.getOrder() == item2.getOrder()) {
				if (item1.getCreatedAt() > item2.getCreatedAt())
					returnsWhat = -1;
				else if (item1.getCreatedAt() < item2.getCreatedAt()) {
					returnsWhat = 1;
				} else {
					returnsWhat = 0;
				}
			} else {
				returnsWhat = 1;
			}
		}
		return returnsWhat;
	}
	
	/**
	 * compare two entries and return
	 */
	@Override
	public int compare(Object first, Object second) {
		return compareItems((ShopRecord) first, (ShopRecord) second);
	}
}
