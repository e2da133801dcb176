package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.ItemRecord;

/**
 * Comparator ordering items by id, then by timestamp.
 */
class ShopRecommendComparator implements Comparator {

	/**
	 * compare two items and return
	 */
	public int compareItems(ItemRecord item1, ItemRecord item2) {
		
		// The default -1 covers an item1 id below the item2 id. Sorts ascending by id, breaks ties
		// by ascending timestamp, and returns 0 only when both match.
		int returnsWhat = -1;
		
		if (item1.getId() >= item2.getId()) {
			if (item1.getId() == item2.getId()) {
				if (item1.getTimestamp() < item2.getTimestamp())
					returnsWhat = -1;
				else if (item1.getTimestamp() > item2.getTimestamp()) {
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
	 * compare two items and return
	 */
	@Override
	public int compare(Object first, Object second) {
		return compareItems((ItemRecord) first, (ItemRecord) second);
	}
}
