/*
 * Runs GameMainActivity's UI steps on this handler's thread, chosen by msg.what. The codes show or
 * hide progress, start image loads with request types 150 and 103, switch tabs, or show a
 * network-failure popup. Code 2 combines two steps: it queues the progress message and starts the
 * 150 load.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class GameMainHandler extends Handler
{
    final GameMainActivity activity;

    GameMainHandler(GameMainActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2:
                // shows the progress, then starts loading
                sendEmptyMessage(97);
                // Message 97 is only queued, so progress appears after this case returns, while
                // startImageLoad runs right away.
                activity.startImageLoad(150);
                break;

            case 97:
                activity.showProgress(activity.context);
                break;

            case 98:
                activity.hideProgress();
                break;

            case 3:
                activity.startImageLoad(103);
                break;

            case 4:
                // arg1 carries the tab index to select.
                activity.tabHost.setCurrentTab(msg.arg1);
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
