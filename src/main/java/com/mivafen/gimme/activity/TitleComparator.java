/*
 * Orders search items alphabetically by the celebrity's localized name.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

class TitleComparator implements Comparator {
	// Order by Celebrity name
	public int compareByTitle(SearchItem item1, SearchItem item2) {
		// Only type 0 items have book set; String.compareTo is case-sensitive, so "Zoe" sorts
		// before "amy".
		return item1.book.getLocalizedName().compareTo(item2.book.getLocalizedName());
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByTitle((SearchItem) first, (SearchItem) second);
	}
}
