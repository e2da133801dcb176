/*
 * Orders games by getPopularityProfits, highest first. For example, profits of 40 and 10 compare
 * as -1, 10 and 40 as 1, and equal values as 0. Plain comparisons are used rather than
 * subtraction, so no difference can overflow.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.Game;

import java.util.Comparator;

class GameRankComparator2 implements Comparator<Game>
{
    public int compareRank(Game game1, Game game2)
    {
        int count1 = game1.getPopularityProfits();
        int count2 = game2.getPopularityProfits();

        return count1 > count2 ? -1 : (count1 < count2 ? 1 : 0);
    }

    @Override
    public int compare(Game game1, Game game2)
    {
        return compareRank(game1, game2);
    }
}
