/*
 * Orders list entries by the sell count of the ShopItem each one wraps, highest count first.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopItem;

import java.util.Comparator;

class ItemAmountComparator implements Comparator {
	/**
	 * 인기순 정렬
	 */
	public int compareByAmount (ListItem i1, ListItem i2) {
		ShopItem b1 = (ShopItem) i1.getData();
		ShopItem b2 = (ShopItem) i2.getData();
		
		// Descending order: counts 12 and 5 give -1, so the entry with 12 sorts ahead; equal
		// counts give 0.
		if (b1.getSellCount() > b2.getSellCount())
			return -1;
		else if (b1.getSellCount() < b2.getSellCount())
			return 1;
		else
			return 0;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByAmount ((ListItem) arg0, (ListItem) arg1);
	}
}
