/*
 * Handles GamePopularityActivity's messages on this handler's thread. Code 2 switches the
 * activity's TabHost to the tab index in arg1, and every other code is ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

class GamePopularityHandler extends Handler
{
    final GamePopularityActivity activity;

    GamePopularityHandler(GamePopularityActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2:
                activity.tabHost.setCurrentTab(msg.arg1);

                break;
        }
    }
}
