/*
 * Handles GameNewActivity's UI messages on this handler's thread. Codes 97 and 98 show and hide
 * progress, and 2 refreshes the list adapter. Code 3 opens GameDetailActivity for the Game in
 * msg.obj, and 99 shows a network-failure popup with an OK button.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Game;

class GameNewHandler extends Handler
{
    final GameNewActivity activity;

    GameNewHandler(GameNewActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 97:
                activity.showProgress(activity.context);
                break;

            case 2:
                activity.adapter.notifyDataSetChanged();
                break;
            case 98:
                activity.hideProgress();
                break;

            case 3:
                Intent intent = new Intent(activity.context, GameDetailActivity.class);
                // msg.obj must hold a Game, as GameNewAdapter posts; the cast selects the putExtra
                // overload for Game's type.
                intent.putExtra("gameInfo", (Game) msg.obj);
                // Request code 2000 identifies this detail screen's result when it returns to the
                // activity.
                activity.startActivityForResult(intent, 2000);
                // The slide animation replaces the default transition and has to come right after
                // the start call.
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
                break;

            case 99:
                CustomPopupDialog networkPopup = new CustomPopupDialog(activity.context);
                networkPopup.setTitle(R.string.t_dialog_network_fail);
                networkPopup.setMessage(R.string.network_fail_message);
                networkPopup.setOkButton(android.R.string.ok, null);
                networkPopup.show();
                break;
        }
    }
}
