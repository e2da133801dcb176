/*
 * Orders games by popularity plays, highest first: 500 against 200 gives -1, so the 500-play game
 * sorts ahead; equal counts give 0.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.Game;

import java.util.Comparator;

class GameRankComparator implements Comparator{

    public int compareByRank(Game game1, Game game2) {
        if (game1.getPopularityPlays() > game2.getPopularityPlays()) {
            return -1;
        } else if (game1.getPopularityPlays() < game2.getPopularityPlays()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByRank((Game) o1, (Game) o2);
    }
    
}
