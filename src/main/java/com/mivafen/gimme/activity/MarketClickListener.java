package com.mivafen.gimme.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.util.AppUtil;

class MarketClickListener implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity activity;
	private final Context context;
	
	private final Game gameInfo;
	
	MarketClickListener(CelebrityMessageDetailYoutubeActivity activity, Game gameInfo) {
		this.activity = activity;
		this.context = activity.context;
		this.gameInfo = gameInfo;
	}
	
	MarketClickListener(GameDetailActivity activity, Game gameInfo) {
		// This field is left null here, because onClick reads only context and gameInfo.
		this.activity = null;
		this.context = activity.context;
		this.gameInfo = gameInfo;
	}
	
	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("market://details?id=" + gameInfo.getPackageNameAndroid());
		AppUtil.openUri(context, uri);
	}
}
