package com.mivafen.gimme.model;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be RankedItem, otherwise compare throws ClassCastException.
 */
class RankComparator implements Comparator {

    // Orders by the primary key first, then by the secondary key
    public int compareRank(RankedItem me, RankedItem you) {
        // Equal rank and sub-rank return 0, so a stable sort keeps such items in input order.
        if (me.getRank() < you.getRank()) {
            return -1;
        } else if (me.getRank() > you.getRank()) {
            return 1;
        } else if (me.getSubRank() < you.getSubRank()) {
            return -1;
        } else if (me.getSubRank() > you.getSubRank()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object a, Object b) {
        return compareRank((RankedItem) a, (RankedItem) b);
    }

}
