package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.LocalizedItem;

/**
 * Comparator by order, then by creation time, both ascending.
 */
class ShopRankComparator implements Comparator {
	
	/**
	 * compare two entries and return
	 */
	public int compareItems(LocalizedItem item1, LocalizedItem item2) {

		// Ascending by order, then by ascending createdAt, so equal orders put the older item
		// first. Returns 0 only when both fields match.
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
		return compareItems((LocalizedItem) first, (LocalizedItem) second);
	}
}
