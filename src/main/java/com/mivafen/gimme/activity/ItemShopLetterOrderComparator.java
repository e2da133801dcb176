/*
 * Orders ListItem entries that wrap ShopItems by creation time, newest first.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopItem;

class ItemShopLetterOrderComparator implements Comparator<Object> {
    public int compareOrder(ListItem item1, ListItem item2) {
        ShopItem order1 = (ShopItem)item1.getData();
        ShopItem order2 = (ShopItem)item2.getData();

        // Plain comparisons rather than subtraction cannot overflow. For example, createdAt 200
        // against 100 gives -1 and puts 200 first, while equal times give 0.
        return (order1.getCreatedAt() > order2.getCreatedAt()) ? -1 : (order1.getCreatedAt() < order2.getCreatedAt()) ? 1:0 ;
    }

    @Override
    public int compare(Object item1, Object item2) {
        return compareOrder((ListItem)item1, (ListItem)item2);
    }
}
