package com.mivafen.gimme.activity;

import android.net.Uri;
import android.view.View;

import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.util.AppUtil;

class GameInstallClickListener implements View.OnClickListener
{
	final TimelineAdapter adapter;
	private final Game gameInfo;
	
	GameInstallClickListener(TimelineAdapter adapter, Game gameInfo)
	{
		this.adapter = adapter;
		this.gameInfo = gameInfo;
	}

	@Override
	public void onClick(View view)
	{
		Uri marketUri = Uri.parse("market://details?id=" + gameInfo.getPackageNameAndroid());
		AppUtil.openUri(adapter.activity.context, marketUri);
	}
}
