/*
 * Toggles the current room as a favorite. If RoomManager already has the room, it asks before
 * removing it. Otherwise it sends code 8 at once.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.RoomManager;
import com.mivafen.gimme.fan.R;

class MessageListFavoriteClickListener implements View.OnClickListener {
    final CommunityMessageListActivity activity;

    MessageListFavoriteClickListener(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Already a favorite: ask before removing it
        if (RoomManager.getInstance().hasRoom(activity.roomInfo.getId())) {
            CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
            dialog.setTitleText(activity.getResources().getString(R.string.t_dialog_community_favorite_check));
            dialog.setMessage(activity.getResources().getString(R.string.community_favorite_check_msg));
            // The unlike button sends code 9 through MessageListUnlikeClickListener. Cancel only
            // closes the dialog.
            dialog.setOkButton(R.string.common_unlike, new MessageListUnlikeClickListener(this));
            dialog.setCancelButton(R.string.cancel, null);
            dialog.show();
        } else {
            activity.handler.sendEmptyMessage(8);
        }
    }
}
