/*
 * Hides the compose button while scroll moves one way and shows it when it moves the other way or
 * the list comes to rest.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.widget.AbsListView;

class MessageListScrollListener implements AbsListView.OnScrollListener {
    final CommunityMessageListActivity activity;

    MessageListScrollListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sign of the pull-refresh helper's delta picks the state. Negative hides the button,
        // positive shows it, and zero keeps its current visibility.
        int value = activity.pullRefreshHelper.computeScrollDelta(firstVisibleItem, visibleItemCount);
        if (value < 0) {
            activity.composerButton.setVisibility(View.GONE);
        } else if (value > 0) {
            activity.composerButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll end
        if (scrollState == SCROLL_STATE_IDLE) {
            // Any idle stop shows the button again, even if the last scroll hid it.
            activity.composerButton.setVisibility(View.VISIBLE);
        }
    }
}
