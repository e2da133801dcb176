/*
 * Answers ScrollableCheck for GameMainActivity by returning true from isScrollable on every call,
 * with no state consulted.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.custom.ScrollableCheck;

class GameMainDismissListener implements ScrollableCheck
{
    final GameMainActivity activity;

    GameMainDismissListener(GameMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isScrollable()
    {
        return true;
    }
}
