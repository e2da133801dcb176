package com.mivafen.gimme.activity;

import android.net.Uri;
import android.view.View;

import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.util.AppUtil;

class MarketLinkClickListener implements android.view.View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	private final Game app;

	MarketLinkClickListener(CelebrityMessageDetailActivity activity, Game app) {
		this.activity = activity;
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("market://details?id=" + app.getPackageNameAndroid());
		// Opening the link is left to AppUtil.openUri with the activity's context.
		AppUtil.openUri(activity.context, uri);
	}
}
