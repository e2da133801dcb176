/*
 * Click listener that opens the game detail screen, passing the Game held in the clicked view's
 * tag as the "gameInfo" extra.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.Game;

class GameDetailClickListener implements View.OnClickListener {
	final CelebrityMessageDetailActivity activity;
	
	GameDetailClickListener(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, GameDetailActivity.class);
		// A tag that is not a Game makes this cast throw.
		intent.putExtra("gameInfo", (Game) v.getTag());
		activity.startActivity(intent);
	}
}
