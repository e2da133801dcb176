/*
 * Scroll listener that turns list movement into header and tab offsets. scrollHelper supplies a
 * signed delta from the first visible item and the visible count; each direction toggles the
 * new-board marker through the handler and moves the shared header.
 */
package com.mivafen.gimme.activity;

import android.widget.AbsListView;

class FavoriteScrollListener implements AbsListView.OnScrollListener {

    final CommunityFavoriteActivity activity;

    FavoriteScrollListener(CommunityFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int yDelta = activity.scrollHelper.computeScrollDelta(firstVisibleItem, visibleItemCount);
        // A negative delta hides the marker (8) and scrolls the header and tabs by its absolute
        // value. A positive delta shows the marker (7) and resets them by the delta, and zero
        // changes nothing.
        if (yDelta < 0) {
            activity.handler.sendEmptyMessage(8);
            MainActivity.scrollHeader(-yDelta);
            CommunityActivity.notifyTabUpdate(-yDelta);
        } else if (yDelta > 0) {
            activity.handler.sendEmptyMessage(7);
            MainActivity.resetHeaderOffset(yDelta);
            CommunityActivity.notifyTabReload(yDelta);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
