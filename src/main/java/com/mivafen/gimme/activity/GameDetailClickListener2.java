/*
 * Opens GameDetailActivity for the Game stored as the clicked view's tag, passed as the gameInfo
 * extra; the tag must be a Game or null.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.Game;

class GameDetailClickListener2 implements View.OnClickListener {
	final CelebrityMessageDetailYoutubeActivity celebrityMessageDetailYoutubeActivity;

	GameDetailClickListener2(CelebrityMessageDetailYoutubeActivity activity) {
		celebrityMessageDetailYoutubeActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(celebrityMessageDetailYoutubeActivity.context, GameDetailActivity.class);
		intent.putExtra("gameInfo", (Game) v.getTag());
		celebrityMessageDetailYoutubeActivity.startActivity(intent);
	}
}
