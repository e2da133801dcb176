/*
 * Orders shop products by price, lowest first, and breaks price ties by creation time with the
 * newest first. The public primarySort flag chooses whether getPriceLocal or getPriceExt is the
 * price compared. compare casts both arguments to ShopProduct and passes them to compareItems.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.ShopProduct;

/**
 * Comparator for goods list.
 */
class ShopGoodsSortComparator implements Comparator {

	/**
	 * Read on every comparison, so changing it between two sorts switches the price field without
	 * needing a new comparator.
	 */
	public boolean primarySort = true;
	
	/**
	 * compare two entries and return
	 */
	public int compareItems(ShopProduct item1, ShopProduct item2) {
		int returnsWhat = -1;
		
		if(primarySort) {
			// Example: prices 100 and 200 give -1, so the cheaper product sorts first.
			if (item1.getPriceLocal() < item2.getPriceLocal())
				returnsWhat = -1;
			else if (item1.getPriceLocal() > item2.getPriceLocal()) {
				returnsWhat = 1;
			} else if (item1.getCreatedAt() > item2.getCreatedAt()){
				returnsWhat = -1;
			} else if (item1.getCreatedAt() < item2.getCreatedAt()){
				returnsWhat = 1;
			} else {
				returnsWhat = 0;
			}
		} else {
			if (item1.getPriceExt() < item2.getPriceExt())
				returnsWhat = -1;
			else if (item1.getPriceExt() > item2.getPriceExt()) {
				returnsWhat = 1;
			} else if (item1.getCreatedAt() > item2.getCreatedAt()){
				returnsWhat = -1;
			} else if (item1.getCreatedAt() < item2.getCreatedAt()){
				returnsWhat = 1;
			} else {
				returnsWhat = 0;
			}
		}
			
		return returnsWhat;
	}		
	
	/**
	 * compare two entries and return
	 */
	@Override
	public int compare(Object first, Object second) {
		// An argument that is not a ShopProduct throws ClassCastException here.
		return compareItems((ShopProduct) first, (ShopProduct) second);
	}
}
