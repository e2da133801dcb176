package com.mivafen.gimme.model;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be Game, otherwise compare throws ClassCastException.
 */
class RankComparator implements Comparator {

    // Orders by the primary key first, then by the secondary key, highest first
    public int compareRank(Game me, Game you) {
        // Equal rank and sub-rank return 0, so a stable sort keeps such items in input order.
        if (me.getPopularityPlays() > you.getPopularityPlays()) {
            return -1;
        } else if (me.getPopularityPlays() < you.getPopularityPlays()) {
            return 1;
        } else if (me.getPopularityProfits() > you.getPopularityProfits()) {
            return -1;
        } else if (me.getPopularityProfits() < you.getPopularityProfits()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object a, Object b) {
        return compareRank((Game) a, (Game) b);
    }

}
