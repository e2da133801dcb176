/*
 * Click listener for the install-game dialog. It builds a market details URI from the game's
 * Android package name and hands it to AppUtil.openUri with the adapter's activity context.
 */
package com.mivafen.gimme.activity;

import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.util.AppUtil;

class MarketLinkListener implements OnClickListener {
	
	final CelebrityDetailAdapter adapter;
	private final Game gameInfo;

	MarketLinkListener(CelebrityDetailAdapter adapter, Game gameInfo) {
		this.adapter = adapter;
		this.gameInfo = gameInfo;
	}

	@Override
	public void onClick(View v) {
		String url = "market://details?id=" + gameInfo.getPackageNameAndroid();
        Uri uri = Uri.parse(url);
        AppUtil.openUri(adapter.activity.context, uri);
	}
}
