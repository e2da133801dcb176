/*
 * Turns list scroll deltas from scrollHelper into header movement. A negative delta hides the
 * new-board button and moves the main header, the community tabs and the filter bar up by its
 * size. A positive delta shows the button and moves them back down. A zero delta changes nothing.
 */
package com.mivafen.gimme.activity;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

class CommunityAllScrollListener implements AbsListView.OnScrollListener {
	final CommunityAllActivity communityAllActivity;

	CommunityAllScrollListener(CommunityAllActivity activity) {
		communityAllActivity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int offset = communityAllActivity.scrollHelper.computeScrollDelta(firstVisibleItem, visibleItemCount);
		if (offset < 0) {
			communityAllActivity.newBoardButton.setVisibility(View.GONE);
			// All three receive the same positive pixel amount; an offset of -12 moves each of
			// them up by 12.
			MainActivity.scrollHeader(-offset);
			CommunityActivity.notifyTabUpdate(-offset);

			Message msg = new Message();
			msg.what = 97;
			msg.arg1 = -offset;
			communityAllActivity.handler.sendMessage(msg);
		} else if (offset > 0) {
			communityAllActivity.newBoardButton.setVisibility(View.VISIBLE);
			MainActivity.resetHeaderOffset(offset);
			CommunityActivity.notifyTabReload(offset);

			Message msg = new Message();
			msg.what = 98;
			msg.arg1 = offset;
			communityAllActivity.handler.sendMessage(msg);
		}
	}
}
