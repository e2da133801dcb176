/*
 * Turns a tap on a recommended game page into message 7 on the activity's handler, carrying the
 * Game. The page's Integer tag, set by GameRecommendPagerAdapter, is the index into
 * activity.recommendedGames, and a null entry sends nothing.
 */
package com.mivafen.gimme.activity;

import android.os.Message;
import android.view.View;

import com.mivafen.gimme.model.Game;

class GameRecommendClickListener implements android.view.View.OnClickListener {
    final GameRecommendPagerAdapter adapter;

    GameRecommendClickListener(GameRecommendPagerAdapter gamerecommendpageradapter) {
        adapter = gamerecommendpageradapter;
    }

    @Override
    public void onClick(View view) {
        int i = ((Integer)view.getTag()).intValue();
        Game game = (Game)adapter.activity.recommendedGames.get(i);
        if (game != null) {
            Message message = new Message();
            message.what = 7;
            message.obj = game;
            adapter.activity.handler.sendMessage(message);
        }
    }
}
