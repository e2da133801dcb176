/*
 * Receives GameMainActivity's TabHost tab changes; onTabChanged has an empty body, so a switch
 * triggers nothing here.
 */
package com.mivafen.gimme.activity;

import android.widget.TabHost;

class GameMainTabChangeListener implements TabHost.OnTabChangeListener
{
    final GameMainActivity activity;

    GameMainTabChangeListener(GameMainActivity activity)
    {
        this.activity = activity;
    }

    public void onTabChanged(String tabId)
    {

    }
}
