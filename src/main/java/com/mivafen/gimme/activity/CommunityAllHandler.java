/*
 * Dispatches UI work for the community list screen by message code. The work covers progress, list
 * rebuilds, page loads, a full refresh, a network-failure popup, moving the filter bar during
 * scrolls, and opening a chat room or its password screen. A full refresh (4) clears the filter
 * and paging state, sets refreshing, and queues progress and then a load. When a later rebuild (3)
 * sees that flag, it clears it, jumps to the top and queues a header reset (96). Codes 97 and 98
 * come from CommunityAllScrollListener with the pixel delta in arg1.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.fan.R;

class CommunityAllHandler extends Handler {

	final CommunityAllActivity communityAllActivity;

	CommunityAllHandler(CommunityAllActivity activity) {
		communityAllActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		float yHeader;
		float yFilter;
		switch (msg.what) {
			case 5:
				communityAllActivity.showProgress(communityAllActivity.context);
				break;
			case 6:
				communityAllActivity.hideProgress();
				break;

			case 3:
				communityAllActivity.rebuildItems();
				communityAllActivity.adapter.notifyDataSetChanged();

				// Only the rebuild that follows a full refresh scrolls to the top and resets the
				// header; paging rebuilds keep the list where it is.
				if (communityAllActivity.refreshing) {
					communityAllActivity.refreshing = false;
					communityAllActivity.listView.setSelection(0);
					sendEmptyMessage(96);
				}
				break;
			case 2:
				communityAllActivity.loadCommunityPage(201);
				break;
			case 4:
				// Clearing these three fields makes the next load start from the first page with
				// no filter.
				communityAllActivity.filterValue = "";
				communityAllActivity.lastUpdatedAt = "";
				communityAllActivity.celebrityId = -1;

				communityAllActivity.refreshing = true;
				// Queued in this order, so the progress dialog is shown before the load request is
				// made.
				sendEmptyMessage(5);
				sendEmptyMessage(2);
				break;
			case 99:
				// The dialog is attached to the parent of the context's activity, so the context
				// must be an Activity hosted inside another one.
				CustomPopupDialog dialog = new CustomPopupDialog(((Activity) communityAllActivity.context).getParent());
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
			case 97:
				// View.getY and setY exist only from Honeycomb, so on older versions the filter
				// bar does not move.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The hide limit is the sum of three dimensions. For example, if they resolve
					// to 91, 40 and 40 px, yHeader is 171 and the bar may move up while its new Y
					// stays above -171.
					yHeader = communityAllActivity.getResources().getDimensionPixelSize(R.dimen.dip91)
						+ communityAllActivity.getResources().getDimensionPixelSize(R.dimen.dip40)
						+ communityAllActivity.getResources().getDimensionPixelSize(R.dimen.dip40);
					yFilter = communityAllActivity.filterView.getY();
					// A step that would reach or pass the limit is skipped entirely rather than
					// clamped. From Y -160, a delta of 20 gives -180, so the bar stays at -160.
					yFilter -= msg.arg1;
					if (yFilter > -yHeader) {
						communityAllActivity.filterView.setY(yFilter);
					}
				}
				break;
			case 98:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The rest position is dip91 + dip40. With 91 and 40 px, a bar at 120 moving
					// down by 20 would reach 140 and is clamped to 131.
					yHeader = communityAllActivity.getResources().getDimensionPixelSize(R.dimen.dip91)
						+ communityAllActivity.getResources().getDimensionPixelSize(R.dimen.dip40);
					yFilter = communityAllActivity.filterView.getY() + msg.arg1;
					if (yFilter > yHeader) {
						yFilter = yHeader;
					}
					communityAllActivity.filterView.setY(yFilter);
				}
				break;
			case 96:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Restores the main header and the community tabs first, then places the
					// filter bar at its rest position of dip91 + dip40.
					float resetY = communityAllActivity.getResources().getDimensionPixelSize(R.dimen.dip91);
					MainActivity.resetHeaderOffset(Math.round(resetY));

					yHeader = resetY + communityAllActivity.getResources().getDimensionPixelSize(R.dimen.dip40);
					CommunityActivity.notifyTabReload(1000);
					communityAllActivity.filterView.setY(yHeader);
				}
				break;
			// for room
			case 7:
				ChatRoom chatRoom = (ChatRoom) msg.obj;
				Intent intent = new Intent(communityAllActivity.context, CommunityMessageListActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, an existing CommunityMessageListActivity in the
				// task is brought to the top and given this intent instead of a new instance being
				// created.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("INTETN_ROOM_INFO", chatRoom);
				intent.putExtra("INTETN_ROOM_NEW_FLAG", false);

				// Started from the grandparent activity, so the result for request 303 is
				// delivered there rather than to this activity.
				communityAllActivity.getParent()
					.getParent()
					.startActivityForResult(intent, 303);
				((Activity) communityAllActivity.context).overridePendingTransition(R.anim.viewflipper_slide_in_right,
					R.anim.viewflipper_slide_out_right);
				break;
			case 8:
				ChatRoom room = (ChatRoom) msg.obj;
				Intent pwd = new Intent(communityAllActivity.context, CommunityPwdActivity.class);
				pwd.putExtra("ROOM_INFO", room);
				// The password screen is also started from the grandparent activity, with request
				// code 302.
				communityAllActivity.getParent().getParent().startActivityForResult(pwd, 302);
				break;
			case 13:
				communityAllActivity.loadCommunityPage(213);
				break;
			default:
				break;
		}
	}

}
