/*
 * Main-thread dispatcher for the sales game list with the same message codes as the popularity
 * list: 97 and 98 for progress, 2 to redraw, 99 for a network failure dialog and 3 to open
 * GameDetailActivity for the Game in msg.obj.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Game;

class GameListSalesHandler extends Handler {

    final GameListSalesActivity activity;

    GameListSalesHandler(GameListSalesActivity gameListSalesActivity) {
        activity = gameListSalesActivity;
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
                // A msg.obj that is not a Game fails the cast with ClassCastException.
                gameListIntent.putExtra("gameInfo", (Game) msg.obj);
                // Request code 4000 sets these detail results apart from the popularity list's
                // 3000.
                activity.startActivityForResult(gameListIntent,
                        4000);
                // Called right after starting the activity so the slide applies to that
                // transition.
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right,
                        R.anim.viewflipper_slide_out_right);
                break;
        }
    }
}
