/*
 * Pairs a recommended Game with its position and the activity. The object is cast to Game, so
 * passing any other type fails at construction.
 */
package com.mivafen.gimme.activity;

import java.io.Serializable;

import com.mivafen.gimme.model.Game;

class GameRecommendData implements Serializable {
    final GameRecommendActivity activity;
    Game item;
    int position;

    public GameRecommendData(GameRecommendActivity gamerecommendactivity, int i, Object obj) {
        activity = gamerecommendactivity;
        item = null;
        position = i;
        item = (Game)obj;
    }
}
