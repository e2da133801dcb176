/*
 * Orders ListItem entries that wrap ShopItems by sell count, highest first.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopItem;

class ItemShopDecoRankComparator implements Comparator<Object> {
    public int compareRank(ListItem item1, ListItem item2) {
        ShopItem itemInfo1 = (ShopItem)item1.getData();
        ShopItem itemInfo2 = (ShopItem)item2.getData();

        // Plain comparisons rather than subtraction cannot overflow. For example, sell counts 50
        // against 7 give -1 and put 50 first, while equal counts give 0.
        return (itemInfo1.getSellCount() > itemInfo2.getSellCount()) ? -1 : (itemInfo1.getSellCount() < itemInfo2.getSellCount()) ? 1:0 ;
    }

    @Override
    public int compare(Object item1, Object item2) {
        return compareRank((ListItem)item1, (ListItem)item2);
    }
}
