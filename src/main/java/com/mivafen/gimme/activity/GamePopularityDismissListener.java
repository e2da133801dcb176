/*
 * Answers ScrollableCheck for GamePopularityActivity, returning true from isScrollable on every
 * call without checking any state.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.custom.ScrollableCheck;

class GamePopularityDismissListener implements ScrollableCheck
{
    final GamePopularityActivity activity;

    GamePopularityDismissListener(GamePopularityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isScrollable()
    {
        return true;
    }
}
