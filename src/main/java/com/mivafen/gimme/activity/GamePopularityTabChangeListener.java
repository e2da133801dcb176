/*
 * Receives GamePopularityActivity's TabHost tab changes; onTabChanged has an empty body, so
 * switching tabs does nothing here.
 */
package com.mivafen.gimme.activity;

import android.widget.TabHost;

class GamePopularityTabChangeListener implements TabHost.OnTabChangeListener
{
    final GamePopularityActivity activity;

    GamePopularityTabChangeListener(GamePopularityActivity activity)
    {
        this.activity = activity;
    }

    public void onTabChanged(String tabId)
    {

    }
}
