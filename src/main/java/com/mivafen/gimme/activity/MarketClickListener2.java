package com.mivafen.gimme.activity;

import android.net.Uri;
import android.view.View;

import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.util.AppUtil;

/**
 * One listener per Game, bound to that game's Android package.
 */
class MarketClickListener2 implements View.OnClickListener {

    private final Game game;
    final GameDetailActivity activity;

    MarketClickListener2(GameDetailActivity gameDetailActivity, Game game) {
        activity = gameDetailActivity;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // The market: URI opens the store details page for that package.
        String marketUrl = "market://details?id=" + game.getPackageNameAndroid();
        AppUtil.openUri(activity.context, Uri.parse(marketUrl));
    }

}
