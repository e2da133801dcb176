package com.mivafen.gimme.activity;

import android.net.Uri;
import android.view.View;

import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.util.AppUtil;

class GameInstallClickListener implements View.OnClickListener {

    final MessageBoxCelebrityAdapter adapter;
    private final Game game;

    GameInstallClickListener(MessageBoxCelebrityAdapter adapter, Game game) {
        this.adapter = adapter;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Uri uri;
        uri = Uri.parse("market://details?id=" + game.getPackageNameAndroid());
        // market client 설치여부는????
        AppUtil.openUri(adapter.activity.context, uri);
    }
}
