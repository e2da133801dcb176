/*
 * Main-thread dispatcher for the popularity game list: codes 97 and 98 show and hide progress, 2
 * redraws the list, 99 shows a network failure dialog, and 3 opens GameDetailActivity for the Game
 * carried in msg.obj.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Game;

class GameListPopularityHandler extends Handler{

    final GameListPopularityActivity activity;
    
    GameListPopularityHandler(GameListPopularityActivity gameListPopularityActivity){
        activity = gameListPopularityActivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 97: // show progress
                activity.showProgress(activity.context);
                break;
            case 98: // hide progress
                activity.hideProgress();
                break;
            case 2: // refresh the list
                activity.adapter.notifyDataSetChanged();
                break;
            case 99: // network failure
                CustomPopupDialog popupDialog = new CustomPopupDialog(activity.context);
                popupDialog.setTitle(R.string.t_dialog_network_fail);
                popupDialog.setMessage(R.string.network_fail_message);
                popupDialog.setOkButton(android.R.string.ok, null);
                popupDialog.show();
                break;
            case 3: // open the game detail
                Intent gameListIntent = new Intent(activity.context, GameDetailActivity.class);
                // msg.obj must be a Game, as GameListPopularityAdapter sends it; anything else
                // throws ClassCastException here.
                gameListIntent.putExtra("gameInfo", (Game) msg.obj);
                // Request code 3000 comes back with the detail screen's result.
                activity.startActivityForResult(gameListIntent, 3000);
                // The slide animation replaces the default transition; it has to follow
                // startActivityForResult directly to apply to that transition.
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
                break;
        }
    }
}
