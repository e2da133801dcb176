/*
 * Pairs a display title with a sort key and orders entries by the key alone, using
 * String.compareTo (case-sensitive, by UTF-16 code units). compareTo casts its argument, so
 * comparing an entry with any other type throws ClassCastException.
 */
package com.mivafen.gimme.activity;

class CommunitySortEntry implements Comparable {
  final CommunityAllActivity activity;

  String title;
  String sortKey;

  public CommunitySortEntry(CommunityAllActivity activity, String title, String sortKey) {
    this.activity = activity;
    this.title = title;
    this.sortKey = sortKey;
  }

  public int compareSortKey(CommunitySortEntry rhs) {
    return sortKey.compareTo(rhs.sortKey);
  }

  @Override
  public int compareTo(Object another) {
    return compareSortKey((CommunitySortEntry) another);
  }
}
