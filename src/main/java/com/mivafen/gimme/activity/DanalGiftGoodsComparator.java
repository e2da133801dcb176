/*
 * Sorts ItemDetail goods in ascending getOrder() order. compare casts both raw Objects, so a list
 * holding any other element type throws ClassCastException.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.ItemDetail;

import java.util.Comparator;

class DanalGiftGoodsComparator implements Comparator

{
	public int compareByRank(ItemDetail o1, ItemDetail o2) {
		int order1 = o1.getOrder();
		int order2 = o2.getOrder();

		// Uses explicit comparisons instead of order1 - order2, which cannot overflow for extreme
		// int values.
		if (order1 < order2) {
			return -1;
		} else if (order1 > order2) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByRank((ItemDetail) object1, (ItemDetail) object2);
	}
}
