package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.ShopRecord;

/**
 * Shop Comparator by order. If order is the same, comparing time.
 */
class ShopEntryOrderComparator implements Comparator {
	
	/**
	 * compare two entries and return
	 */
	public int compareItems(ShopRecord item1, ShopRecord item2) {
		
		// Ascending by order, then by ascending createdAt, so equal orders put the older record
		// first. This tie direction is the opposite of ShopEntryComparator's.
		int returnsWhat = -1;
		
		if (item1.getOrder() >= item2.getOrder()) {
			if (item1.getOrder() == item2.getOrder()) {
				if (item1.getCreatedAt() < item2.getCreatedAt())
					returnsWhat = -1;
				else if (item1.getCreatedAt() > item2.getCreatedAt()) {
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
