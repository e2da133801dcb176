/*
 * Main-thread dispatcher for the game agreement screen: it shows dialogs and the progress
 * indicator, fills in the app name, company and icon, and on codes 2 and 4 shows progress before
 * calling fetchToken with request type 151 or 149. Code 3 instead sends the user to LoginActivity
 * with request code 1.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class GameAgreeHandler extends Handler{

    final GameAgreeActivity activity;
    
    GameAgreeHandler(GameAgreeActivity gameAgreeActivity){
        activity = gameAgreeActivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 96: // dialog with title arg1 and message arg2
                CustomPopupDialog popupDialog = new CustomPopupDialog(activity.context);
                popupDialog.setTitle(msg.arg1);
                popupDialog.setMessage(msg.arg2);
                popupDialog.setOkButton(android.R.string.ok, null);
                popupDialog.show();
                break;
            case 97: // show progress
                activity.showProgress(activity.context);
                break;
            case 98: // hide progress
                activity.hideProgress();
                break;
            case 99: // network failure
                CustomPopupDialog networkFailDialog = new CustomPopupDialog(activity.context);
                networkFailDialog.setTitle(R.string.t_dialog_network_fail);
                networkFailDialog.setMessage(R.string.network_fail_message);
                networkFailDialog.setOkButton(android.R.string.ok, null);
                networkFailDialog.show();
                break;
            case 1: // update the app info views
                activity.corporationView.setText(activity.corporation);
                activity.appNameView.setText(activity.appName);
                // The icon is only requested when a URL is set; the default image is used both
                // while loading and on error.
                if(!TextUtils.isEmpty(activity.iconUrl)){
                    com.android.volley.a.ImageLoaderHolder.getImageLoader().get(
                            activity.iconUrl, ImageLoader.getImageListener(activity.appIcon,
                            R.drawable.img_gameappicon_default, R.drawable.img_gameappicon_default));
                }

                break;
            case 2:
                // The 97 message is handled by this same handler on a later pass of the queue.
                sendEmptyMessage(97);
                // 151 and 149 are request types that GameAgreeLoader maps to buildAgreeParams and
                // buildTokenParams.
                activity.fetchToken(151);
                break;
                
            case 4:
                sendEmptyMessage(97);
                activity.fetchToken(149);
                break;
            case 3: // login is needed first
                Intent needIntent = new Intent(activity.context, LoginActivity.class);
                needIntent.putExtra(
                        "gimme_game_login_parameter",
                        activity.loginParameter);
                // Request code 1 lets the activity recognise the login result when it returns.
                activity.startActivityForResult(needIntent, 1);
                break;
        }
    }
}
