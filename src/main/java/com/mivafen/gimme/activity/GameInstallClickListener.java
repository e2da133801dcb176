/*
 * Dialog button handler that opens the market details page for a game's Android package, using the
 * context of whichever adapter it was built with.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.util.AppUtil;

class GameInstallClickListener implements View.OnClickListener {

    final MessageBoxCelebrityAdapter adapter;
    final TimelineAdapter timelineAdapter;
    private final Game game;

    GameInstallClickListener(MessageBoxCelebrityAdapter adapter, Game game) {
        this.adapter = adapter;
        this.timelineAdapter = null;
        this.game = game;
    }

    GameInstallClickListener(TimelineAdapter adapter, Game gameInfo) {
        this.adapter = null;
        this.timelineAdapter = adapter;
        this.game = gameInfo;
    }

    @Override
    public void onClick(View v) {
        Uri uri;
        // The package name is appended as the id query parameter of a market URI.
        uri = Uri.parse("market://details?id=" + game.getPackageNameAndroid());
        // market client 설치여부는????
        Context context = adapter != null ? adapter.activity.context : timelineAdapter.activity.context;
        AppUtil.openUri(context, uri);
    }
}
