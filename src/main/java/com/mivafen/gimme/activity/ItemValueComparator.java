/*
 * Orders list entries by the creation value of the ShopItem each one wraps, larger value first.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopItem;

import java.util.Comparator;

class ItemValueComparator implements Comparator {
	/**
	 * 최신순 정렬
	 */
	public int compareByValue (ListItem i1, ListItem i2) {
		ShopItem b1 = (ShopItem) i1.getData();
		ShopItem b2 = (ShopItem) i2.getData();
		
		// Descending order: values 300 and 100 give -1, so the 300 entry sorts ahead; equal values
		// give 0.
		if (b1.getCreatedAt() > b2.getCreatedAt())
			return -1;
		else if (b1.getCreatedAt() < b2.getCreatedAt())
			return 1;
		else
			return 0;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByValue ((ListItem) arg0, (ListItem) arg1);
	}
}
