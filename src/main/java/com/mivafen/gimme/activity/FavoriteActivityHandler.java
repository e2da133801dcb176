/*
 * Handler that turns message codes into UI work for CommunityFavoriteActivity. Codes 2, 12 and 13
 * start list loads (types 202, 206 and 213), and 3 and 4 decide whether to reload or render. Codes
 * 5 and 6 toggle progress, 7 and 8 toggle the new-board marker, and 9 and 10 open a room screen.
 * Codes 14, 15 and 99 show popups. Adapter clicks, slide callbacks, the scroll listener and dialog
 * buttons all post these codes.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.RoomManager;

class FavoriteActivityHandler extends Handler {

    final CommunityFavoriteActivity activity;

    FavoriteActivityHandler(CommunityFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Type 202 is the one FavoriteListLoadThread maps to buildFavoriteListArgs.
                activity.loadRoomList(202);
                break;

            case 3:
                // When RoomManager holds no rooms, this shows progress and requests the list again
                // (2, then type 202). Otherwise it goes straight to rendering (4).
                if (RoomManager.getInstance().getRooms().size() == 0) {
                    sendEmptyMessage(5);
                    sendEmptyMessage(2);
                } else
                    sendEmptyMessage(4);
                break;

            case 4:
                activity.rebuildRoomList();
                activity.adapter.notifyDataSetChanged();
                // While loading is true, the list jumps to the top once and the flag is cleared,
                // so later renders keep the user's scroll position.
                if (activity.loading) {
                    activity.loading = false;
                    activity.listView.setSelection(0);
                }

                // An empty list shows emptyLayout instead. INVISIBLE keeps the list's space in the
                // layout, while GONE removes emptyLayout's space.
                if (activity.listItems.size() == 0) {
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.INVISIBLE);
                } else {
                    activity.emptyLayout.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.VISIBLE);
                }
                break;

            case 5:
                activity.showProgressDialog(activity.context);
                break;

            case 6:
                activity.hideProgressDialog();
                break;

            case 7:
                activity.setNewBoardVisible(true);
                break;

            case 8:
                activity.setNewBoardVisible(false);
                break;

            case 9:
                // msg.obj must be a ChatRoom. The screen is started from the grandparent activity,
                // so the result for request code 302 is delivered there, not to this activity.
                ChatRoom newRoom = (ChatRoom) msg.obj;
                Intent newIntent = new Intent(activity.context, CommunityPwdActivity.class);
                newIntent.putExtra("ROOM_INFO", newRoom);
                activity.getParent().getParent().startActivityForResult(newIntent, 302);
                break;

            case 10:
                ChatRoom intentRoom = (ChatRoom) msg.obj;

                Intent intent = new Intent(activity.context, CommunityMessageListActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing message-list screen in the task.
                // Its result (303) also goes to the grandparent, and the slide animation must
                // follow the start call to take effect.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("INTETN_ROOM_INFO", intentRoom);
                intent.putExtra("INTETN_ROOM_NEW_FLAG", false);
                activity.getParent().getParent().startActivityForResult(intent, 303);
                ((Activity) activity.context).overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
                break;
            case 11:
                CommunityActivity.selectTab(1);
                break;
            case 12:
                // Shows progress, then loads type 206, which FavoriteListLoadThread builds from
                // selectedRoom's id. Both the unlike button and the deleted-room OK button send
                // this code.
                sendEmptyMessage(5);
                activity.loadRoomList(206);
                break;

            case 13:
                // Type 213 is built from selectedRoomId rather than from selectedRoom.
                activity.loadRoomList(213);
                break;
            case 14:
                // Popups are attached to the parent of the context activity, so context must be an
                // Activity that has a parent.
                CustomPopupDialog popup = new CustomPopupDialog(((Activity) activity.context).getParent());
                popup.setTitle(R.string.t_dialog_community_room_noaccess_status);
                popup.setMessage(R.string.community_room_noaccess_status_msg);
                popup.setPositiveButton(android.R.string.ok, null);
                popup.show();
                break;

            case 15:
                CustomPopupDialog popup2 = new CustomPopupDialog(((Activity) activity.context).getParent());
                popup2.setTitle(R.string.t_dialog_community_room_delete_status);
                // The popup cannot be cancelled, so only OK closes it, and OK sends 12.
                // selectedRoom must already be set, as the adapter does before it sends 15,
                // because both the message text and the reload read it.
                popup2.setCancelable(false);

                popup2.setMessageText(activity.getResources().getString(R.string.community_room_delete_status_msg, activity.selectedRoom.getRoomName()));
                popup2.setPositiveButton(android.R.string.ok, new FavoriteRetryClickListener(this));
                popup2.show();
                break;
            case 98:
                // Runs only on API 11 and later. The header is reset to the dimension's pixel
                // size, and the tabs are told to reload with the fixed value 1000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Header size in pixels.
                    float offset = activity.getResources().getDimensionPixelSize(R.dimen.dip91);
                    // Header is shifted immediately.
                    MainActivity.resetHeaderOffset(Math.round(offset));

                    float tabOffset = offset + activity.getResources().getDimensionPixelSize(R.dimen.dip40);
                    CommunityActivity.notifyTabReload(1000);
                }
                break;

            case 99:
                CustomPopupDialog networkPopup = new CustomPopupDialog(((Activity) activity.context).getParent());
                networkPopup.setTitle(R.string.t_dialog_network_fail);
                networkPopup.setMessage(R.string.network_fail_message);
                networkPopup.setPositiveButton(android.R.string.ok, null);
                networkPopup.show();
                break;
        }
    }
}
