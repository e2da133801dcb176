/*
 * Opens the game detail screen: the tapped view's tag is cast to a Game and sent as the "gameInfo"
 * extra of an Intent started from the owner's context, without checking the owner's listener.
 */
package com.mivafen.gimme.custom;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.activity.GameDetailActivity;
import com.mivafen.gimme.model.Game;

class GameClickListener implements View.OnClickListener {
	
	final MessageItemView owner;

	GameClickListener(MessageItemView owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View view) {
        Game game = (Game) view.getTag();
        Intent intent = new Intent(owner.context, GameDetailActivity.class);
        intent.putExtra("gameInfo", game);
        owner.context.startActivity(intent);
    }
}
