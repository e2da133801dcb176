/*
 * Orders shop list rows by their ShopItem's getCreatedAt value, with larger values first and equal
 * values returning zero. Every row passed in must hold ShopItem data, or the casts throw.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopItem;

import java.util.Comparator;

class ItemRatingComparator implements Comparator {

  public int compareByRating(ListItem o1, ListItem o2) {
    ShopItem item1 = (ShopItem)o1.getData();
    ShopItem item2 = (ShopItem)o2.getData();
    int compareValue = item1.getCreatedAt() > item2.getCreatedAt() ? -1 : item1.getCreatedAt() < item2.getCreatedAt() ? 1 : 0;
    return compareValue;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareByRating((ListItem)o1, (ListItem)o2);
  }

}
